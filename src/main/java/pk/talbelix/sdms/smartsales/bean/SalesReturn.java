/*
 * Holds one returned product line as a serializable data object. It pairs product fields like
 * those on Product with the return header (rmId, date, employee, route), an order location, a
 * customer and a delivery date. The int productID and the String productId are separate fields, as
 * are the int quantity and the String productQuantity, and no code here keeps either pair in sync.
 * The constructor fills only the product and header fields; the rest are set through setters or by
 * direct assignment.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class SalesReturn implements Serializable
{

	public int productID = 0;
	public int productType = 0;//1 Product 2 Gift
	public String productName = "";
	public double prodCostPrice = 0;
	public double prodDiscountPrice = 0;
	public String prodLastUpdated = "";
	public String prodCode = "";
	/**
	 * Private, so it is reachable only through the constructor, getQuantity and setQuantity; it is
	 * distinct from productQuantity.
	 */
	private int quantity = 0;

	public int rmId = 0;
	public String date = "";
	public int employeeId = 0;
	public int routeId = 0;
	public String employeeCode = "";
    /**
     * Separate from the int productID above; setProductId and setProductID differ only in letter
     * case and write different fields.
     */
    public String productId = "";
	/**
	 * Text, unrelated to the int quantity; setting one does not change the other.
	 */
	public String productQuantity = "";
	/**
	 * The coordinates start at 0 and are never set by the constructor, so 0, 0 also means "not
	 * filled in".
	 */
	public double orderLatitude = 0;
	public double orderLongitude = 0;
	public int customerId = 0;
	/**
	 * Private, with no constructor argument, so it stays "" unless setOrderDeliveryDate is called.
	 */
	private String orderDeliveryDate = "";
	
	public SalesReturn()
	{}
	
	/**
	 * Sets thirteen fields. productId, productQuantity, the coordinates, customerId and
	 * orderDeliveryDate keep their defaults.
	 */
	public SalesReturn(int productID, int productType,  String productName,  double prodCostPrice, double prodDiscountPrice,String prodLastUpdated, String prodCode, int quantity, int rmId, String date, int employeeId, int routeId, String employeeCode)
	{
		this.productID = productID;
		this.productType = productType;
		this.productName = productName;
		this.prodCostPrice = prodCostPrice;
		this.prodDiscountPrice = prodDiscountPrice;
		this.prodLastUpdated = prodLastUpdated;
		this.prodCode = prodCode;
		this.quantity = quantity;
		this.rmId = rmId;
		this.date = date;
		this.employeeId = employeeId;
		this.routeId = routeId;
		this.employeeCode = employeeCode;
	}

	public int getProductID()
	{
		return productID;
	}
	
	public void setProductID(int productID)
	{
		this.productID = productID;
	}
	
	public int getProductType()
	{
		return productType;
	}

	public void setProductType(int productType)
	{
		this.productType = productType;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public double getProdCostPrice()
	{
		return prodCostPrice;
	}

	public void setProdCostPrice(double prodCostPrice)
	{
		this.prodCostPrice = prodCostPrice;
	}

	public double getProdDiscountPrice()
	{
		return prodDiscountPrice;
	}

	public void setProdDiscountPrice(double prodDiscountPrice) {
		this.prodDiscountPrice = prodDiscountPrice;
	}

	public String getProdLastUpdated() {
		return prodLastUpdated;
	}

	public void setProdLastUpdated(String prodLastUpdated)
	{
		this.prodLastUpdated = prodLastUpdated;
	}

	public String getProdCode()
	{
		return prodCode;
	}

	public void setProdCode(String prodCode)
	{
		this.prodCode = prodCode;
	}

	public int getQuantity()
	{
		return quantity;
	}
	
	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public int getRmId() {	return rmId; }

	public void setRmId(int rmId) {this.rmId = rmId;	}

	public String getDate() {	return date;	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	/**
	 * Returns the String productId, not the int productID returned by getProductID.
	 */
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductQuantity()
	{
		return productQuantity;
	}

	public void setProductQuantity(String productQuantity)
	{
		this.productQuantity = productQuantity;
	}

	public double getOrderLatitude() {
		return orderLatitude;
	}

	public void setOrderLatitude(double orderLatitude) {
		this.orderLatitude = orderLatitude;
	}

	public double getOrderLongitude() {
		return orderLongitude;
	}

	public void setOrderLongitude(double orderLongitude) {
		this.orderLongitude = orderLongitude;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getOrderDeliveryDate() {
		return orderDeliveryDate;
	}

	public void setOrderDeliveryDate(String orderDeliveryDate) {
		this.orderDeliveryDate = orderDeliveryDate;
	}

	/**
	 * Prints only the fields the constructor sets; productId, productQuantity, both coordinates,
	 * customerId and orderDeliveryDate are left out.
	 */
	@Override
	public String toString()
	{
		return "SalesReturn{productID=" + productID + ", productType=" + productType + ", productName='" + productName
				+ "', prodCostPrice=" + prodCostPrice + ", prodDiscountPrice=" + prodDiscountPrice
				+ ", prodLastUpdated='" + prodLastUpdated + "', prodCode='" + prodCode + "', quantity=" + quantity
				+ ", rmId=" + rmId + ", date='" + date + "', employeeId=" + employeeId + ", routeId=" + routeId
				+ ", employeeCode='" + employeeCode + "'}";
	}
}
