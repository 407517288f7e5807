/*
 * Maps a data-receive mode to an integer code of 0, 1 or 2, with an upper-case and a lower-case
 * constant for each code.
 */
package pk.talbelix.sdms.smartsales.bean;

public enum DataRecieveType {
	BOTH(0), both(0), SMS(1), sms(1), GPX(2), gpx(2),
		;

	private final int TYPE;

	public int getDataReceiveType() {
		return TYPE;
	}

	DataRecieveType(int t) {
		this.TYPE = t;
	}

	/**
	 * Returns only the upper-case constant, and null outside 0 to 2; fromString gives -1 for
	 * unknown text.
	 */
	public static DataRecieveType fromInteger(int x) {
		switch(x) {
			case 0:
				return BOTH;
			case 1:
				return SMS;
			case 2:
				return GPX;
		}
		return null;
	}
	public static int fromString(String x) {
		switch(x) {
			case "BOTH":
			case "both":
				return 0;
			case "SMS":
			case "sms":
				return 1;
			case "GPX":
			case "gpx":
				return 2;
		}
		return -1;
	}
}
