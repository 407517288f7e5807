/*
 * Holds one employee's order summary row with amount, outlet counts and names, keeping login,
 * logout and their time difference as preformatted strings rather than computing them.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class TeamOrderSummaryItem implements Serializable {

    public int sNo;
    public int employeeId;
    public double totalAmount;
    public int totalOutlets;
    public int totalOutletsVisited;
    public int totalProductive;
    public String employeeName = "";
    public String distributorName = "";
    public String city = "";
    public String employeeDesignationName = "";
    public String channelName = "";
    public String loginDateTime = "";
    public String logoutDateTime = "";
    public String timeDifference = "";
    public String areaName = "";
}
