/*
 * Carries one logged position and its updatedOn time, all as text that starts as "", so an unset
 * field reads as an empty string and never as null; nothing here parses or checks the values.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * One row of employee_location_log.
 */
public class EmployeeLocationLog {
    private String latitude = "";
    private String longitude = "";
    private String updatedOn = "";

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
