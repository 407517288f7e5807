/*
 * Carries one city row. The no-argument constructor leaves every field at 0 or empty for setters
 * to fill, while the five-argument one sets all but id.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A city from the city table.
 */
public class City {
    /**
     * id and cityId are separate fields: the five-argument constructor sets only cityId, so id
     * stays 0 until setId is called.
     */
    private int id = 0;
    private int cityId = 0;
    private String cityCode = "";
    private int cityCountryId = 0;
    private String cityName = "";
    private String cityShortName = "";

    public City() {
    }

    /**
     * Takes cityCode first and cityId second, an order unlike the fields', so callers must follow
     * the parameter order.
     */
    public City(String cityCode, int cityId, int cityCountryId, String cityName, String cityShortName) {
        this.cityCode = cityCode;
        this.cityId = cityId;
        this.cityCountryId = cityCountryId;
        this.cityName = cityName;
        this.cityShortName = cityShortName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getCityCountryId() {
        return cityCountryId;
    }

    public void setCityCountryId(int cityCountryId) {
        this.cityCountryId = cityCountryId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityShortName() {
        return cityShortName;
    }

    public void setCityShortName(String cityShortName) {
        this.cityShortName = cityShortName;
    }
}
