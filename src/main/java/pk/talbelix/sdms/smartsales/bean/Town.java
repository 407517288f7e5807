/*
 * Stores a town's city id, code, name and a second name; the class declares setters for them but
 * no getters.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A town.
 */
public class Town {
    private int cityId = 0;
    private String townCode = "";
    private String townName = "";
    private String townSName = "";

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public void setTownSName(String townSName) {
        this.townSName = townSName;
    }
}
