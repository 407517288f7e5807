/*
 * Carries one delivery line: a row id, the detail, master, product, customer and employee ids, and
 * the quantity, rate, prodAvl and prodFoc counts as ints. The amounts, given quantity, reason code
 * and delivery date are text. Every field starts at 0 or empty. The row id, prodAvl and prodFoc
 * can be set but not read back through this class.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A delivery line from delivery_detail.
 */
public class DeliveryDetail {
    /**
     * _id is a separate field from detailId and masterId; set_id is its only accessor.
     */
    private int _id = 0;
    private int detailId = 0;
    private int masterId = 0;
    private int prodId = 0;
    private int prodAvl = 0;
    private int prodFoc = 0;
    private int prodQuantity = 0;
    /**
     * Rate and quantity are ints while amount and totalAmount are text; nothing here computes the
     * total from them, so callers keep the values in step.
     */
    private int prodRate = 0;
    private int customerId = 0;
    private int employeeId = 0;
    private String amount = "";
    private String prodName = "";
    /**
     * Given quantity is text, unlike the int prodQuantity, so it needs parsing before any
     * arithmetic.
     */
    private String givenQuantity = "";
    private String totalAmount = "";
    private String reasonCode = "";
    /**
     * The delivery date is text whose format is up to the caller.
     */
    private String orderDeliveryDate = "";

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public int getProdId() {
        return prodId;
    }

    public void setProdId(int prodId) {
        this.prodId = prodId;
    }

    public void setProdAvl(int prodAvl) {
        this.prodAvl = prodAvl;
    }

    public void setProdFoc(int prodFoc) {
        this.prodFoc = prodFoc;
    }

    public int getProdQuantity() {
        return prodQuantity;
    }

    public void setProdQuantity(int prodQuantity) {
        this.prodQuantity = prodQuantity;
    }

    public int getProdRate() {
        return prodRate;
    }

    public void setProdRate(int prodRate) {
        this.prodRate = prodRate;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getGivenQuantity() {
        return givenQuantity;
    }

    public void setGivenQuantity(String givenQuantity) {
        this.givenQuantity = givenQuantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getOrderDeliveryDate() {
        return orderDeliveryDate;
    }

    public void setOrderDeliveryDate(String orderDeliveryDate) {
        this.orderDeliveryDate = orderDeliveryDate;
    }
}
