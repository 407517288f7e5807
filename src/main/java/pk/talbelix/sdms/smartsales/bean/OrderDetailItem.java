/*
 * One product line of an order: name, quantity, two further integer counts and an amount.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class OrderDetailItem implements Serializable {
	private String productName = "";
	private int productQty = 0;
	private int avl = 0;
	/**
	 * productQty, avl and foc are separate counts; none is derived from another here.
	 */
	private int foc = 0;
	/**
	 * Stored as given, not computed from the quantity.
	 */
	private double amount = 0;

	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductQty() {
		return productQty;
	}
	public void setProductQty(int productQty) {
		this.productQty = productQty;
	}

	public int getAvl() {
		return avl;
	}
	public void setAvl(int avl) {
		this.avl = avl;
	}

	public int getFoc() {
		return foc;
	}
	public void setFoc(int foc) {
		this.foc = foc;
	}

	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}

}
