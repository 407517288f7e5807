/*
 * Holds one distributor's identity, town, zone and region, and can build a list of distributors
 * from a JSON response. getDistributorArrayList reads the "Value" array, creates one Distributor
 * per element and fills it through the setters. toString prints every field, which helps when
 * logging parsed results.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Distributor {
    /**
     * These four fields are public and also have getters and setters, so they can be changed
     * directly or through the setters.
     */
    public int distributorId = 0;
    public String distributorName = "";
    public int townId = 0;
    public String townName = "";
    private String region = "";
    private String zone = "";
    private int zoneId = 0;

    public int getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(int distributorId) {
        this.distributorId = distributorId;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
    }

    public int getTownId() {
        return townId;
    }

    public void setTownId(int townId) {
        this.townId = townId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getRegion(){return region;}

    public void setRegion(String region) {
        this.region = region;
    }

    public String getZone() { return zone;}

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getZoneId() { return zoneId;}

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Parses into a new list, which comes back empty rather than null on any failure. Parsing
     * stops at the first bad element, and the elements before it are kept. For example, if the
     * first element is complete and the second has no "region", getString throws before the second
     * add, so the list holds one distributor.
     */
    public static ArrayList<Distributor> getDistributorArrayList(JSONObject distOject) {
        ArrayList<Distributor> arrayList = new ArrayList<Distributor>();
        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();
        try {
            // Re-parses from text, so the objects read below are separate from the caller's
            // JSONObject. If the argument is null, toString throws, the catch handles it, and an
            // empty list is returned.
            jsonObj = new JSONObject(distOject.toString());

            // getJSONArray throws if "Value" is missing or is not an array. The catch handles this
            // and the list stays empty.
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                JSONObject temp = null;
                Distributor distributor;
                int len = jsonObj.getJSONArray("Value").length();
                for(int i = 0; i < len; i++){
                    temp = arrValue.getJSONObject(i);
                    // A fresh object for each element keeps entries already in the list from being
                    // overwritten.
                    distributor = new Distributor();
                    distributor.setDistributorId(temp.getInt("distributorId"));
                    distributor.setDistributorName(temp.getString("distributorName"));
                    distributor.setTownId(temp.getInt("townId"));
                    distributor.setTownName(temp.getString("townName"));
                    // zoneId is not read here, so parsed distributors keep zoneId 0.
                    distributor.setZone(temp.getString("zone"));
                    distributor.setRegion(temp.getString("region"));
                    arrayList.add(distributor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public String toString() {
        return "Distributor{" +
                "distributorId=" + distributorId +
                ", distributorName='" + distributorName + '\'' +
                ", townId=" + townId +
                ", townName='" + townName + '\'' +
                ", region='" + region + '\'' +
                ", zone='" +zone+ '\''+
                ", zoneId=" +zoneId+
                '}';
    }
}
