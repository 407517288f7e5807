/*
 * Carries one saved answer with its reason, the question text, the customer code and four ids, all
 * readable and settable. Int fields start at 0 and text fields at the empty string, so an id of 0
 * reads the same as one never set.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A saved checklist answer from checklist_detail.
 */
public class CheckListDetail {
    private int id = 0;
    /**
     * masterId is a separate field from id; setting one leaves the other unchanged.
     */
    private int masterId = 0;
    private String customerCode = "";
    private int checkListDataMasterId = 0;
    private int checkListDataDetailId = 0;
    /**
     * The question's wording travels with the answer alongside the data ids.
     */
    private String question = "";
    private String answer = "";
    private String reason = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public int getCheckListDataMasterId() {
        return checkListDataMasterId;
    }

    public void setCheckListDataMasterId(int checkListDataMasterId) {
        this.checkListDataMasterId = checkListDataMasterId;
    }

    public int getCheckListDataDetailId() {
        return checkListDataDetailId;
    }

    public void setCheckListDataDetailId(int checkListDataDetailId) {
        this.checkListDataDetailId = checkListDataDetailId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
