/*
 * Maps job designations to numeric codes 1 to 5 and 10, with a capitalised and a lower-case
 * constant for each. The codes 6 to 9 are not used.
 */
package pk.talbelix.sdms.smartsales.bean;

public enum Designation {
	HOD(1), hod(1), Manager(2), manager(2), Accountant(3), accountant(3), SalesMan(4), salesman(4),
	Programmer(5), programmer(5), OrderDelivery(10), orderdelivery(10)
	;

	private final int TYPE;

	public int getDesignationType() {
		return TYPE;
	}

	Designation(int t) {
		this.TYPE = t;
	}

	/**
	 * Returns the capitalised constant, and null for any unused code such as 0, 7 or 11.
	 */
	public static Designation fromInteger(int x) {
		switch(x) {
			case 1:
				return HOD;
			case 2:
				return Manager;
			case 3:
				return Accountant;
			case 4:
				return SalesMan;
			case 5:
				return Programmer;
			case 10:
				return OrderDelivery;
		}
		return null;
	}
	/**
	 * Returns the capitalised constant's name as text, so 4 gives "SalesMan". Unknown codes give
	 * an empty string instead of null.
	 */
	public static String fromIntegerToString(int x) {
		switch(x) {
			case 1:
				return "HOD";
			case 2:
				return "Manager";
			case 3:
				return "Accountant";
			case 4:
				return "SalesMan";
			case 5:
				return "Programmer";
			case 10:
				return "OrderDelivery";
		}
		return "";
	}
	/**
	 * Matches only the two exact spellings, so "SALESMAN" gives -1. A null argument throws
	 * NullPointerException.
	 */
	public static int fromString(String x) {
		switch(x) {
			case "HOD":
			case "hod":
				return 1;
			case "Manager":
			case "manager":
				return 2;
			case "Accountant":
			case "accountant":
				return 3;
			case "SalesMan":
			case "salesman":
				return 4;
			case "Programmer":
			case "programmer":
				return 5;
			case "OrderDelivery":
			case "orderdelivery":
				return 10;
		}
		return -1;
	}

}
