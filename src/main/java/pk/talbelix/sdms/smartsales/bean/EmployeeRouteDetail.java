/*
 * A serializable route entry with day, area, week number and shop count, all stored as strings
 * that default to empty. WeekNo and NoOfShops must be parsed by the caller before any numeric use.
 * The fields are public as well as wrapped by getters and setters.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class EmployeeRouteDetail implements Serializable{
    public String Day= "";
    public String AreaName = "";
    public String WeekNo = "";
    public String NoOfShops = "";

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getWeekNo() {
        return WeekNo;
    }

    public void setWeekNo(String weekNo) {
        WeekNo = weekNo;
    }

    public String getNoOfShops() {
        return NoOfShops;
    }

    public void setNoOfShops(String noOfShops) {
        NoOfShops = noOfShops;
    }
}
