/*
 * Maps delivery states to codes 0 to 4, with capitalised and lower-case constants sharing each
 * code. Fully (2) and Delivered (4) are distinct codes.
 */
package pk.talbelix.sdms.smartsales.bean;

public enum OrderStatus {
	UnDelivered(0), undelivered(0), Partially(1), partially(1), Fully(2), fully(2),
	Returned(3), returned(3), Delivered(4), delivered(4),
		;

	private final int TYPE;

	public int getOrderStatusType() {
		return TYPE;
	}

	OrderStatus(int t) {
		this.TYPE = t;
	}

	/**
	 * Returns the capitalised constant, and null for codes outside 0 to 4.
	 */
	public static OrderStatus fromInteger(int x) {
		switch(x) {
			case 0:
				return UnDelivered;
			case 1:
				return Partially;
			case 2:
				return Fully;
			case 3:
				return Returned;
			case 4:
				return Delivered;
		}
		return null;
	}
	/**
	 * Exact spellings only, so "DELIVERED" gives -1; null throws NullPointerException.
	 */
	public static int fromString(String x) {
		switch(x) {
			case "UnDelivered":
			case "undelivered":
				return 0;
			case "Partially":
			case "partially":
				return 1;
			case "Fully":
			case "fully":
				return 2;
			case "Returned":
			case "returned":
				return 3;
			case "Delivered":
			case "delivered":
				return 4;
		}
		return -1;
	}
}
