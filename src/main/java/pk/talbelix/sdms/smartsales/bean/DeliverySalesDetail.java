/*
 * Carries one sales-return line: row, detail, master and product ids, an int quantity, a double
 * cost price, and the product name, taken quantity and total as text. The row id has only a setter
 * here.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A sales-return line from delivery_sales_detail.
 */
public class DeliverySalesDetail {
    private int id = 0;
    private int detailId = 0;
    private int masterId = 0;
    private int prodId = 0;
    private int prodQty = 0;
    /**
     * Cost price is a double while the total is text; nothing here computes either from the other
     * or from the quantity.
     */
    private double costPrice = 0;
    private String productName = "";
    /**
     * takenQuantity is text, separate from the int prodQty; the class keeps both as given.
     */
    private String takenQuantity = "";
    private String totalAmount = "";

    public void setId(int id) {
        this.id = id;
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

    public int getProdQty() {
        return prodQty;
    }

    public void setProdQty(int prodQty) {
        this.prodQty = prodQty;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTakenQuantity() {
        return takenQuantity;
    }

    public void setTakenQuantity(String takenQuantity) {
        this.takenQuantity = takenQuantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
