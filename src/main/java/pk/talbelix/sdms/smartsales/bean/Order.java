/*
 * Holds one order's state as an int status code beside several text references: order id, invoice
 * numbers, sales order number and a status text. The int status and the text orderStatus are set
 * independently, so nothing here keeps the two in step.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * The status of a previous order.
 */
public class Order {
    private int omId = 0;
    private int customerId = 0;
    private String customerName = "";
    /**
     * Numeric code defaulting to 0; this class gives the numbers no meaning.
     */
    private int status = 0;
    private String syncTime = "";
    private String orderId = "";
    /**
     * Invoice and order numbers are text, so prefixes and leading zeros survive as sent.
     */
    private String doInvoiceNo = "";
    private String salesOrderNo = "";
    private String salesInvoiceNo = "";
    private String orderStatus = "";
    private String dcInvoiceNo = "";

    public int getOmId() {
        return omId;
    }

    public void setOmId(int omId) {
        this.omId = omId;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDoInvoiceNo(String doInvoiceNo) {
        this.doInvoiceNo = doInvoiceNo;
    }

    public void setSalesOrderNo(String salesOrderNo) {
        this.salesOrderNo = salesOrderNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        this.salesInvoiceNo = salesInvoiceNo;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setDcInvoiceNo(String dcInvoiceNo) {
        this.dcInvoiceNo = dcInvoiceNo;
    }
}
