/*
 * Pairs a message with its time, both plain text starting as ""; the time is neither parsed nor
 * checked here.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A stored push message.
 */
public class Notification {
    private String message = "";
    private String message_time = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_time() {
        return message_time;
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }
}
