/*
 * Serializable record of one missed planned visit, giving the employee, the plan date as text and
 * the area by id and name.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class RouteComplianceMissedVisit implements Serializable {
    public int employeeId;
    public String planDate = "";
    public String employeeName = "";
    public int areaId;
    public String areaName = "";
}
