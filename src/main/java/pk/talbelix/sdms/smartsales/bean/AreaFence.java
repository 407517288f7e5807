/*
 * Holds one fenced-area or visit-log row as plain fields that start at 0 or the empty string, so a
 * field no setter touched reads as that default rather than null. Town id, area code, detail id
 * and coordinates can be set but not read back through this class.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * One row of area_fence (a fenced area with its point) or of area_fence_log (time in and
 * out of an area). timeIn goes through setTimeInt/getTimeInt.
 */
public class AreaFence {
    private int townId = 0;
    private String areaCode = "";
    private String areaName = "";
    private int areaId = 0;
    private int detailId = 0;
    private String latitude = "";
    private String longitude = "";
    private String timeIn = "";
    private String timeOut = "";

    public void setTownId(int townId) {
        this.townId = townId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Reads timeIn; the pair named TimeInt is the only access to that field.
     */
    public String getTimeInt() {
        return timeIn;
    }

    public void setTimeInt(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }
}
