/*
 * Summarises a customer's most recent order and their total order count for display above order
 * lines. The last order, remarks, location and picture are all kept as strings that default to
 * empty. Nothing here links totalOrders to lastOrderAmount or checks either.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class OrderDetailHeader implements Serializable {
	private String customerName = "";
	private String lastOrder = "";
	private String lastRemarks = "";
	private String lastLocation = "";
	private String lastPicture = "";
	/**
	 * A double, so amounts carry binary floating-point rounding.
	 */
	private double lastOrderAmount = 0;
	/**
	 * Set independently of the other fields; zero means only that nothing has set it.
	 */
	private int totalOrders = 0;

	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String v) {
		customerName = v;
	}

	public String getLastOrder() {
		return lastOrder;
	}
	public void setLastOrder(String v) {
		lastOrder = v;
	}

	public String getLastRemarks() {
		return lastRemarks;
	}
	public void setLastRemarks(String v) {
		lastRemarks = v;
	}

	public String getLastLocation() {
		return lastLocation;
	}
	public void setLastLocation(String v) {
		lastLocation = v;
	}

	public String getLastPicture() {
		return lastPicture;
	}
	public void setLastPicture(String v) {
		lastPicture = v;
	}


	public double getLastOrderAmount() {
		return lastOrderAmount;
	}
	public void setLastOrderAmount(double v) {
		lastOrderAmount = v;
	}


	public int getTotalOrders() {
		return totalOrders;
	}
	public void setTotalOrders(int v) {
		totalOrders = v;
	}


}
