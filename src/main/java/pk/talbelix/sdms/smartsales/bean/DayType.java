/*
 * Maps weekday names to the codes 1 to 7, starting from Sunday. This is the same Sunday-first
 * numbering that java.util.Calendar uses. Each day has a capitalised and a lower-case constant
 * with the same code, so values() yields fourteen entries and every day appears twice.
 */
package pk.talbelix.sdms.smartsales.bean;

public enum DayType {
    Sunday(1), sunday (1), Monday(2), monday(2), Tuesday(3),
    tuesday(3), Wednesday(4), wednesday(4), Thursday(5), thursday(5), Friday(6), friday(6),
    Saturday(7), saturday(7),
    ;

    private final int TYPE;

    /**
     * Returns the day's 1-to-7 code, so Friday and friday both give 6.
     */
    public int getDataReceiveType() {
        return TYPE;
    }

    DayType(int t) {
        this.TYPE = t;
    }

    /**
     * Always resolves to the capitalised constant, so fromInteger(fromString("friday")) gives
     * Friday. Codes such as 0 or 8 return null.
     */
    public static DayType fromInteger(int x) {
        switch(x) {
            case 1:
                return Sunday;
            case 2:
                return Monday;
            case 3:
                return Tuesday;
            case 4:
                return Wednesday;
            case 5:
                return Thursday;
            case 6:
                return Friday;
            case 7:
                return Saturday;
        }
        return null;
    }
    /**
     * Matches only the exact capitalised or all-lower-case spelling, so "FRIDAY" returns -1. A
     * null argument throws NullPointerException from the string switch.
     */
    public static int fromString(String x) {
        switch(x) {
            case "Sunday":
            case "sunday":
                return 1;
            case "Monday":
            case "monday":
                return 2;
            case "Tuesday":
            case "tuesday":
                return 3;
            case "Wednesday":
            case "wednesday":
                return 4;
            case "Thursday":
            case "thursday":
                return 5;
            case "Friday":
            case "friday":
                return 6;
            case "Saturday":
            case "saturday":
                return 7;
        }
        return -1;
    }
}
