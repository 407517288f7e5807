/*
 * Carries one past sale: a long sales-master id, the customer id, the date as text and the total
 * as a double. The customer id can only be set, not read back, through this class.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * One past sale of a customer.
 */
public class CustomerSale {
    private long salesMasterId = 0;
    private int customerId = 0;
    private String date = "";
    private double totalAmount = 0;

    public long getSalesMasterId() {
        return salesMasterId;
    }

    public void setSalesMasterId(long salesMasterId) {
        this.salesMasterId = salesMasterId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
