/*
 * Holds one comment left for a customer, with employee and customer ids, customer name and date;
 * ints default to 0 and texts to "".
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * Feedback written on a market visit.
 */
public class MarketVisitFeedback {
    private int employeeId = 0;
    private int customerId = 0;
    private String customerName = "";
    private String comment = "";
    /**
     * The date stays in whatever text format the setter receives; nothing here parses it.
     */
    private String date = "";

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
