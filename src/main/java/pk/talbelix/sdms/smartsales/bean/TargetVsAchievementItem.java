/*
 * Holds one employee's monthly target and achieved amounts; achievementPercent is stored as given,
 * not derived from them.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class TargetVsAchievementItem implements Serializable {
    public double targetAmount;
    public double achievedAmount;
    public String targetMonth = "";
    public int employeeId;
    public double achievementPercent;

    public String  employeeName = "";
}
