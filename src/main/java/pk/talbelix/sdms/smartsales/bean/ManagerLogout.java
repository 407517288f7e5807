/*
 * Carries an employee id and coordinates as primitives, so an unset position reads as 0.0, 0.0.
 * That is a real coordinate pair and does not mark an absent location.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * The manager logout request: who and where.
 */
public class ManagerLogout {
    private int employeeId = 0;
    private double latitude = 0;
    private double longitude = 0;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
