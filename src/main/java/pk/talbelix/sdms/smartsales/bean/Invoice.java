/*
 * Holds one invoice: customer and employee ids as ints, and every other field, amounts included,
 * as text. Sale, sale return, total, cash and credit are Strings, so arithmetic needs parsing
 * first and an unset amount reads as "", not "0". Setters store each value as given, and the class
 * does not relate one amount to another.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A delivery invoice from the invoice table.
 */
public class Invoice {
    private int customerId = 0;
    private int employeeId = 0;
    /**
     * Ids are text too, so a value such as "0012" keeps its leading zeros.
     */
    private String saleId = "";
    private String sale = "";
    private String saleReturnId = "";
    private String saleReturn = "";
    private String totalAmount = "";
    private String cash = "";
    private String credit = "";
    private String invoiceAt = "";
    /**
     * Free text; this class defines no allowed values.
     */
    private String type = "";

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

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getSaleReturnId() {
        return saleReturnId;
    }

    public void setSaleReturnId(String saleReturnId) {
        this.saleReturnId = saleReturnId;
    }

    public String getSaleReturn() {
        return saleReturn;
    }

    public void setSaleReturn(String saleReturn) {
        this.saleReturn = saleReturn;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getInvoiceAt() {
        return invoiceAt;
    }

    public void setInvoiceAt(String invoiceAt) {
        this.invoiceAt = invoiceAt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
