/*
 * Serializable per-employee route compliance row; compliancePercent is stored as given, never
 * computed here from the planned and completed area-days.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class RouteComplianceEmployee implements Serializable {
    public int employeeId;
    public String employeeName = "";
    public int plannedAreaDays;
    public int completedAreaDays;
    public double compliancePercent;
}
