/*
 * Describes one area within a town and builds lists of them from a server JSON reply.
 * getCityAreaList reads the "Value" array, turns each entry into a CityArea through the setters,
 * and returns whatever it managed to build. The selection flag is never read from JSON and stays
 * false, so only setSelected changes it.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model Class For City/Area
 */
public class CityArea {
    public String areaName = "";
    public String areaCode = "";
    public String sName = "";
    public int townId = 0;
    /**
     * Only the setter and the JSON parser fill the area id; neither constructor sets it, so an
     * object built with the six-argument constructor keeps 0 here.
     */
    private int areaId = 0;
    /**
     * Boxed Boolean, so unlike the other flags it can hold null if setSelected(null) is called.
     */
    private Boolean selected = false;
    private int employeeId=0;
    public CityArea() {
    }

    public CityArea(String areaName, String areaCode, String sName, int townId, Boolean selected,int employeeId) {
        this.areaName = areaName;
        this.areaCode = areaCode;
        this.sName = sName;
        this.townId = townId;
        this.selected = selected;
        this.employeeId=employeeId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public int getTownId() {
        return townId;
    }

    public void setTownId(int townId) {
        this.townId = townId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }



    /**
     * Always returns a list, never null, because any exception is caught and only printed. An
     * empty or missing "Value", or a null response, gives an empty list. The reply is rebuilt from
     * its string form, so the caller's object is not changed.
     */
    public static ArrayList<CityArea> getCityAreaList(JSONObject response) {
        ArrayList<CityArea> cityAreaList = new ArrayList<>();
        JSONObject jsonobject = new JSONObject();
        JSONArray responseAddressList = new JSONArray();
        CityArea cityArea = null;
        int arrlength1;

        try {
            jsonobject = new JSONObject(response.toString());
            // If an entry lacks areaCode, areaId, areaName, sName or townId, or has the wrong
            // type, the loop stops there and keeps the entries already added; for example, a
            // failure on the third of five entries returns two areas.
            if (jsonobject.getJSONArray("Value").length() > 0) {
                responseAddressList = jsonobject.getJSONArray("Value");
                arrlength1 = jsonobject.getJSONArray("Value").length();
                for (int i = 0; i < arrlength1; i++) {
                    jsonobject = responseAddressList.getJSONObject(i);
                    cityArea = new CityArea();
                    cityArea.setAreaCode(jsonobject.getString("areaCode"));
                    cityArea.setAreaId(jsonobject.getInt("areaId"));
                    cityArea.setAreaName(jsonobject.getString("areaName"));
                    cityArea.setsName(jsonobject.getString("sName"));
                    cityArea.setTownId(jsonobject.getInt("townId"));

                    // EmployeeId is optional and spelled with a capital E. An entry without it
                    // leaves employeeId at 0 instead of failing the parse.
                    if (jsonobject.has("EmployeeId"))
                        cityArea.setEmployeeId(jsonobject.getInt("EmployeeId"));
                    cityAreaList.add(cityArea);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityAreaList;
    }

    @Override
    public String toString() {
        return "CityArea{" +
                "areaName='" + areaName + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", sName='" + sName + '\'' +
                ", townId=" + townId +
                ", areaId=" + areaId +
                ", selected=" + selected +
                ", employeeId=" + employeeId +
                '}';
    }
}
