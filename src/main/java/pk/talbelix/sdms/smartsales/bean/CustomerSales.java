/*
 * Carries one customer's sale with employee, route, customer, product text fields, quantity,
 * amount and coordinates, and being Serializable it can be put into an intent extra. Identity
 * rests on customerId alone: equals and hashCode both use it, so lists, sets and maps treat two
 * entries for the same customer as one, whatever their other fields hold.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

/**
 * One customer's sale. Rows of the same customer are merged by their callers through contains,
 * so two entries are equal when their customer ids are; the product fields then hold the merged
 * rows comma-joined. Travels in the CUSTOMER_SALES extra.
 */
public class CustomerSales implements Serializable {
    private int employeeId = 0;
    private String employeeName = "";
    private int employeeDesignationId = 0;
    private int routeTaskMasterId = 0;
    private int customerId = 0;
    private String customerName = "";
    private String customerArea = "";
    /**
     * The product fields are text, so one string can hold several values; the numeric quantity and
     * amount are separate int fields.
     */
    private String productId = "";
    private String productName = "";
    private String productPrice = "";
    private String productQty = "";
    private int quantity = 0;
    private int amount = 0;
    private double latitude = 0;
    private double longitude = 0;

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeDesignationId(int employeeDesignationId) {
        this.employeeDesignationId = employeeDesignationId;
    }

    public int getRouteTaskMasterId() {
        return routeTaskMasterId;
    }

    public void setRouteTaskMasterId(int routeTaskMasterId) {
        this.routeTaskMasterId = routeTaskMasterId;
    }

    public int getCustomerId() {
        return customerId;
    }

    /**
     * Changing the id of an entry already held in a hash set or map breaks lookups of it, since
     * its hash is the id.
     */
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerArea() {
        return customerArea;
    }

    public void setCustomerArea(String customerArea) {
        this.customerArea = customerArea;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductQty() {
        return productQty;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) is false. For example, two entries with
        // customer id 42 but product ids "5" and "7" are equal, so contains finds the first when
        // asked for the second.
        return o instanceof CustomerSales && ((CustomerSales) o).customerId == customerId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so entries equal under equals always share a hash.
        return customerId;
    }
}
