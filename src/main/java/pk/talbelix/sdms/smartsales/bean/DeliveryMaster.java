/*
 * Carries one delivery header: row and master ids, route, employee and doctor ids, sync state,
 * times and dates as text, the customer's name and position, and delivery and invoice markers.
 * Fields start at 0 or empty. Row id, route id, sync time, route date and distance can only be set
 * here; the rest can be read as well.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A delivery header from delivery_master.
 */
public class DeliveryMaster {
    private int _id = 0;
    private int masterId = 0;
    private int routeId = 0;
    private int employeeId = 0;
    private int doctorId = 0;
    private String syncTime = "";
    private String routeDate = "";
    private String customerName = "";
    /**
     * The sync flag is an int while the invoice marker below is text, so each is compared in its
     * own type; which values mean synced is not fixed here.
     */
    private int isSync = 0;
    /**
     * Latitude and longitude are kept as strings, so they need parsing before any numeric use.
     */
    private String customerLat = "";
    private String customerLng = "";
    /**
     * Delivery date and order-taken time are separate text fields; nothing here ties one to the
     * other.
     */
    private String orderDeliveryDate = "";
    private String orderTakenTime = "";
    /**
     * distance is text and has no getter here.
     */
    private String distance = "";
    private String deliveryAt = "";
    private String isInvoiceExist = "";

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public void setRouteDate(String routeDate) {
        this.routeDate = routeDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getCustomerLat() {
        return customerLat;
    }

    public void setCustomerLat(String customerLat) {
        this.customerLat = customerLat;
    }

    public String getCustomerLng() {
        return customerLng;
    }

    public void setCustomerLng(String customerLng) {
        this.customerLng = customerLng;
    }

    public String getOrderDeliveryDate() {
        return orderDeliveryDate;
    }

    public void setOrderDeliveryDate(String orderDeliveryDate) {
        this.orderDeliveryDate = orderDeliveryDate;
    }

    public String getOrderTakenTime() {
        return orderTakenTime;
    }

    public void setOrderTakenTime(String orderTakenTime) {
        this.orderTakenTime = orderTakenTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDeliveryAt() {
        return deliveryAt;
    }

    public void setDeliveryAt(String deliveryAt) {
        this.deliveryAt = deliveryAt;
    }

    public String getIsInvoiceExist() {
        return isInvoiceExist;
    }

    public void setIsInvoiceExist(String isInvoiceExist) {
        this.isInvoiceExist = isInvoiceExist;
    }
}
