/*
 * One timestamped latitude and longitude point; the time stays as text and both coordinates
 * default to 0.0.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class EmployeeRoutePoint implements Serializable{
    public String trackTime = "";
    public double latitude;
    public double longitude;
}
