/*
 * A mutable record for one delivery against a customer, tied to an employee and a master id. It
 * does not implement Serializable, unlike most of the beans beside it. Its string fields start as
 * empty strings, so the getters return null only if a setter stored null.
 */
package pk.talbelix.sdms.smartsales.bean;

public class DeliverySalesMaster {
	private int masterId = 0;
	private int employeeId = 0;
	private int customerId = 0;
	private String customerName = "";
	/**
	 * Kept as an int rather than a boolean, so it can hold any value the caller sets.
	 */
	private int isSync = 0;
	/**
	 * Dates stay as plain text; nothing here parses or checks their format.
	 */
	private String orderDeliveryDate = "";
	private String deliveryAt = "";
	/**
	 * A string rather than a flag; its content is whatever the caller stores.
	 */
	private String invoiceExist = "";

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

	public String getDeliveryAt() {
		return deliveryAt;
	}

	public void setDeliveryAt(String deliveryAt) {
		this.deliveryAt = deliveryAt;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public String getInvoiceExist() {
		return invoiceExist;
	}

	public void setInvoiceExist(String invoiceExist) {
		this.invoiceExist = invoiceExist;
	}

	public int getIsSync() {
		return isSync;
	}

	public void setIsSync(int isSync) {
		this.isSync = isSync;
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public String getOrderDeliveryDate() {
		return orderDeliveryDate;
	}

	public void setOrderDeliveryDate(String orderDeliveryDate) {
		this.orderDeliveryDate = orderDeliveryDate;
	}
}
