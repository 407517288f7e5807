/*
 * Serializable row for an employee's route request with ids, names and codes, the date, status and
 * remarks as strings; ints default to 0 and strings to "".
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class RouteRequestItem implements Serializable {
    public int requestId;
    public int employeeId;
    public String employeeName = "";
    public String employeeCode = "";
    public int routeId;
    public String routeName = "";
    public String requestDate = "";
    public String status = "";
    public String remarks = "";
}
