/*
 * Carries one checklist question with its ids, point, answer type, answer and reason. Being
 * Serializable lets it be put into an intent extra. Question, answer type and the two checklist
 * ids can be read and set, while answer and reason have getters only and start as empty strings.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

/**
 * A checklist question from checklist_data_detail. Travels in the CHECKLIST_DATA_DETAIL extra.
 */
public class CheckListDataDetail implements Serializable {
    /**
     * Row id, settable but not read back through this class.
     */
    private int id = 0;
    private int checkListDetailId = 0;
    private int checkListMasterId = 0;
    private String question = "";
    private String point = "";
    private String answerType = "";
    private String answer = "";
    private String reason = "";

    public void setId(int id) {
        this.id = id;
    }

    public int getCheckListDetailId() {
        return checkListDetailId;
    }

    public void setCheckListDetailId(int checkListDetailId) {
        this.checkListDetailId = checkListDetailId;
    }

    public int getCheckListMasterId() {
        return checkListMasterId;
    }

    public void setCheckListMasterId(int checkListMasterId) {
        this.checkListMasterId = checkListMasterId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * point is stored as text and has no getter here.
     */
    public void setPoint(String point) {
        this.point = point;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getAnswer() {
        return answer;
    }

    public String getReason() {
        return reason;
    }
}
