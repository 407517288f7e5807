/*
 * Groups a summary text with its master id and date; the id defaults to 0 and both texts to ""
 * until set.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A manager daily summary.
 */
public class ManagerDs {
    private int masterId = 0;
    private String summary = "";
    private String date = "";

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
