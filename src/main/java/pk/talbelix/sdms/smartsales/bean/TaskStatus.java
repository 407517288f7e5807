/*
 * Maps task states to integer codes 0 to 4, with a capitalised and a lowercase constant sharing
 * each code, and converts codes and names back and forth.
 */
package pk.talbelix.sdms.smartsales.bean;

public enum TaskStatus {

    Done(0), done(0),Postpone(1), postpone(1),Hold(2),hold(2), Assigned(3),assigned(3),Pending(4),pending(4);

    private final int TYPE;

    TaskStatus(int t) {
        this.TYPE = t;
    }

    public int getTaskStatusType() {
        return TYPE;
    }

    /**
     * Returns only the capitalised constant for a code, so fromInteger(fromString("hold")) gives
     * Hold; codes outside 0 to 4 give null.
     */
    public static TaskStatus fromInteger(int x) {
        switch (x) {
            case 0:
                return Done;
            case 1:
                return Postpone;
            case 2:
                return Hold;
            case 3:
                return Assigned;
            case 4:
                return Pending;
        }
        return null;
    }

    /**
     * Accepts only the capitalised or all-lowercase spelling, so "HOLD" returns -1; a null
     * argument throws NullPointerException from the switch.
     */
    public static int fromString(String status) {
        switch (status) {
            case "Done":
            case "done":
                return 0;
            case "postpone":
            case "Postpone":
                return 1;
            case "Hold":
            case "hold":
                return 2;
            case "Assigned":
            case "assigned":
                return 3;
            case "Pending":
            case "pending":
                return 4;
        }
        return -1;
    }

}
