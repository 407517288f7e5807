/*
 * A serializable holder for eleven dashboard counters that callers fill in and read back through
 * plain getters and setters. Every counter starts at 0, so a dashboard that has never been filled
 * reads as all zeros. The class never derives one counter from another or checks the values a
 * setter stores.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

/**
 * Serializable, so a filled instance can be passed or stored as one object rather than as eleven
 * separate numbers.
 */
public class Dashboard implements Serializable {
	/**
	 * Each counter is independent: countCustomerAll is not checked against the done, postpone,
	 * hold, assigned and pending counts, so they need not add up to it.
	 */
	private int countCustomerDone = 0;
	private int countCustomerAll = 0;
	private int countCustomerPostpone = 0;
	private int countCustomerHold = 0;
	private int countCustomerAssigned = 0;
	private int countCustomerPending = 0;
	private int countAddOutlet = 0;
	private int countSaledProductQuantity = 0;
	private int countPendingOrder = 0;
	private int countManualRoute = 0;
	private int countNotifications = 0;

	/**
	 * Leaves every counter at its field default of 0.
	 */
	public Dashboard() {
	}

	public int getCountAddOutlet() {
		return countAddOutlet;
	}

	public void setCountAddOutlet(int countAddOutlet) {
		this.countAddOutlet = countAddOutlet;
	}

	public int getCountCustomerDone() {
		return countCustomerDone;
	}

	public void setCountCustomerDone(int countCustomerDone) {
		this.countCustomerDone = countCustomerDone;
	}

	public int getCountSaledProductQuantity() {
		return countSaledProductQuantity;
	}

	public void setCountSaledProductQuantity(int countSaledProductQuantity) {
		this.countSaledProductQuantity = countSaledProductQuantity;
	}

	public int getCountCustomerAll() {
		return countCustomerAll;
	}

	public void setCountCustomerAll(int countCustomerAll) {
		this.countCustomerAll = countCustomerAll;
	}

	public int getCountCustomerAssigned() {
		return countCustomerAssigned;
	}

	public void setCountCustomerAssigned(int countCustomerAssigned) {
		this.countCustomerAssigned = countCustomerAssigned;
	}

	public int getCountCustomerHold() {
		return countCustomerHold;
	}

	public void setCountCustomerHold(int countCustomerHold) {
		this.countCustomerHold = countCustomerHold;
	}

	public int getCountCustomerPending() {
		return countCustomerPending;
	}

	public void setCountCustomerPending(int countCustomerPending) {
		this.countCustomerPending = countCustomerPending;
	}

	public int getCountCustomerPostpone() {
		return countCustomerPostpone;
	}

	public void setCountCustomerPostpone(int countCustomerPostpone) {
		this.countCustomerPostpone = countCustomerPostpone;
	}

	public int getCountManualRoute() {
		return countManualRoute;
	}

	public void setCountManualRoute(int countManualRoute) {
		this.countManualRoute = countManualRoute;
	}

	public int getCountNotifications() {
		return countNotifications;
	}

	public void setCountNotifications(int countNotifications) {
		this.countNotifications = countNotifications;
	}

	public int getCountPendingOrder() {
		return countPendingOrder;
	}

	public void setCountPendingOrder(int countPendingOrder) {
		this.countPendingOrder = countPendingOrder;
	}
}
