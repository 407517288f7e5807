/*
 * Carries one past order: its id, the doctor, customer and rmId ids, the order date as text, the
 * total and the customer's name. The doctor, customer and rmId values can only be set here; the
 * rest can also be read.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * One past order of a customer.
 */
public class CustomerOrder {
    /**
     * The order id is a long, wider than the int ids beside it.
     */
    private long orderId = 0;
    private int doctorId = 0;
    private int customerId = 0;
    private int rmId = 0;
    private String orderDate = "";
    private double totalAmount = 0;
    private String customerName = "";

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setRmId(int rmId) {
        this.rmId = rmId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
