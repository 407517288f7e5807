/*
 * A serializable row for an order-history report: date, employee, distributor, city, shop counts
 * and order value. All fields are plain values set one by one through the setters. Strings start
 * empty and numbers start at 0, and nothing here checks that the counts stay consistent, such as
 * totalVisited not exceeding totalShop.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class OrderHistorySummary implements Serializable {
	private String orderDate = "";
	private String employeeName = "";
	private String distributorName = "";
	private String cityName = "";
	/**
	 * totalShop, totalVisited and totalProductive are independent integers. The class does not
	 * enforce any ordering between them.
	 */
	private int totalShop = 0;
	private int totalVisited = 0;
	private int totalProductive = 0;
	private double orderAmount = 0;
	/**
	 * A double held separately from totalProductive. Nothing here computes it from the shop
	 * counts, so it holds whatever the caller sets.
	 */
	private double productive = 0;
	/**
	 * Kept alongside employeeManualCode; the two are set separately and never cross-checked.
	 */
	private int employeeId = 0;
	private String employeeManualCode = "";

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getDistributorName() {
		return distributorName;
	}

	public void setDistributorName(String distributorName) {
		this.distributorName = distributorName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getTotalShop() {
		return totalShop;
	}

	public void setTotalShop(int totalShop) {
		this.totalShop = totalShop;
	}

	public int getTotalVisited() {
		return totalVisited;
	}

	public void setTotalVisited(int totalVisited) {
		this.totalVisited = totalVisited;
	}

	public int getTotalProductive() {
		return totalProductive;
	}

	public void setTotalProductive(int totalProductive) {
		this.totalProductive = totalProductive;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public double getProductive() {
		return productive;
	}

	public void setProductive(double productive) {
		this.productive = productive;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public String getEmployeeManualCode() {
		return employeeManualCode;
	}

	public void setEmployeeManualCode(String employeeManualCode) {
		this.employeeManualCode = employeeManualCode;
	}
}
