/*
 * Holds one employee's last reported position as plain data. Coordinates and the update time are
 * kept as text, and every field starts at zero or an empty string, so an object that was never
 * filled reads as blank rather than null.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * Model Class For Employees To Getting Their Locations
 */
public class AllEmployeeLocation {
    private int employeeId=0;
    private String employeeName="";
    private int destinationId=0;
    /**
     * Latitude and longitude are strings, so any numeric use needs parsing by the caller, and an
     * empty value means no position was set.
     */
    private String employeeLatitude="";
    private String employeeLongitude="";
    /**
     * The update time is stored as received text; no format is checked or parsed here.
     */
    private String employeeLocationLastUpdatedOn ="";


    public String getEmployeeLocationLastUpdatedOn() {
        return employeeLocationLastUpdatedOn;
    }

    public void setEmployeeLocationLastUpdatedOn(String employeeLocationLastUpdatedOn) {
        this.employeeLocationLastUpdatedOn = employeeLocationLastUpdatedOn;
    }

    public int getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(int destinationId) {
        this.destinationId = destinationId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeLatitude() {
        return employeeLatitude;
    }

    public void setEmployeeLatitude(String employeeLatitude) {
        this.employeeLatitude = employeeLatitude;
    }

    public String getEmployeeLongitude() {
        return employeeLongitude;
    }

    public void setEmployeeLongitude(String employeeLongitude) {
        this.employeeLongitude = employeeLongitude;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
