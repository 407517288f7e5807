/*
 * Carries one cheque's details with the customer and employee ids; every field can be read and
 * set, and nothing here checks one field against another.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A cheque taken on delivery.
 */
public class Cheque {
    private int id = 0;
    private int customerId = 0;
    private int employeeId = 0;
    private String chequeNum = "";
    /**
     * The cheque date is text, starting empty; its format is left to the caller.
     */
    private String chequeDate = "";
    private String bearer = "";
    private String amountWords = "";
    /**
     * The amount is text, as is its wording in amountWords; the class keeps both as given, so the
     * caller decides how to parse the figure and that the two agree.
     */
    private String amount = "";
    private String chequeAt = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getChequeNum() {
        return chequeNum;
    }

    public void setChequeNum(String chequeNum) {
        this.chequeNum = chequeNum;
    }

    public String getChequeDate() {
        return chequeDate;
    }

    public void setChequeDate(String chequeDate) {
        this.chequeDate = chequeDate;
    }

    public String getBearer() {
        return bearer;
    }

    public void setBearer(String bearer) {
        this.bearer = bearer;
    }

    public String getAmountWords() {
        return amountWords;
    }

    public void setAmountWords(String amountWords) {
        this.amountWords = amountWords;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChequeAt() {
        return chequeAt;
    }

    public void setChequeAt(String chequeAt) {
        this.chequeAt = chequeAt;
    }
}
