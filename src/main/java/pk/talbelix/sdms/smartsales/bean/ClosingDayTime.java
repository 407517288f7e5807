/*
 * Records an employee's login and logout times with the employee and distributor names, and parses
 * a list of them from a server JSON reply. parseClosingDayTime logs the raw reply, walks the
 * "Value" array and fills one object per entry through the setters. The employee id is not read
 * from JSON and stays 0.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * Model Class For Closing Day Time Holding Login And Logout Time
 */
public class ClosingDayTime {

    private int employeeId=0;
    private String employeeName="";
    private String distributorName="";
    private String loginDateTime="";
    private String logoutDateTime="";

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
    }

    public String getLoginDateTime() {
        return loginDateTime;
    }

    public void setLoginDateTime(String loginDateTime) {
        this.loginDateTime = loginDateTime;
    }

    public String getLogoutDateTime() {
        return logoutDateTime;
    }

    public void setLogoutDateTime(String logoutDateTime) {
        this.logoutDateTime = logoutDateTime;
    }

    /**
     * Always returns a list. A missing or malformed "Value", or a missing key in an entry, throws
     * JSONException, which is caught and printed. The caller then gets the entries built before
     * the failure, possibly none. Exceptions other than JSONException are not caught here.
     */
    public static ArrayList<ClosingDayTime> parseClosingDayTime(JSONObject response)
    {
        ClosingDayTime closingDayTime = null;
        ArrayList<ClosingDayTime> closingDayTimeList = new ArrayList<ClosingDayTime>();
        JSONObject jsonobject = new JSONObject();

        JSONArray responseArray = new JSONArray();
        int arrlength;

        try {
            jsonobject = new JSONObject(response.toString());

            // Logs the whole reply, then the array and then its length as numbered debug steps
            // through AppLog, so the three lines can be matched in the log.
            AppLog.Debug("1: "+jsonobject.toString());

            if (jsonobject.getJSONArray("Value").length() > 0) {
                responseArray = jsonobject.getJSONArray("Value");

                AppLog.Debug("2: "+responseArray);

                arrlength = jsonobject.getJSONArray("Value").length();

                AppLog.Debug("3: "+arrlength);

                for (int i = 0; i < arrlength; i++) {
                    jsonobject = responseArray.getJSONObject(i);
                    closingDayTime = new ClosingDayTime();
                    // All four keys are capitalised, unlike those read by CityArea, and each is
                    // required; getString throws on an absent key, which ends the loop.
                    closingDayTime.setEmployeeName(jsonobject.getString("EmployeeName"));
                    closingDayTime.setDistributorName(jsonobject.getString("DistributorName"));
                    closingDayTime.setLoginDateTime(jsonobject.getString("LoginDateTime"));
                    closingDayTime.setLogoutDateTime(jsonobject.getString("LogoutDateTime"));

                    closingDayTimeList.add(closingDayTime);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return closingDayTimeList;
    }
}
