/*
 * Holds one geofence's name, last-update text and a longitude and latitude pair. It can be built
 * empty and filled through the setters, or built in one step. It does not implement Serializable.
 */
package pk.talbelix.sdms.smartsales.bean;

public class GeoFences {

    private String GeoFenceUpdatedOn = "";
    private String GeofenceName = "";
    private double GeoFenceLongitude = 0.0;
    private double GeoFenceLatitude = 0.0;

    /**
     * Leaves the name and update time as empty strings and both coordinates at 0.0.
     */
    public GeoFences() {
    }

    /**
     * Longitude comes before latitude in the parameters. Passing (lat, lng) in the usual order
     * swaps the coordinates without any error.
     */
    public GeoFences(String geoFenceUpdatedOn, String geofenceName, double geoFenceLongitude, double geoFenceLatitude) {

        GeoFenceUpdatedOn = geoFenceUpdatedOn;
        GeofenceName = geofenceName;
        GeoFenceLongitude = geoFenceLongitude;
        GeoFenceLatitude = geoFenceLatitude;
    }

    public String getGeoFenceUpdatedOn() {
        return GeoFenceUpdatedOn;
    }

    public void setGeoFenceUpdatedOn(String geoFenceUpdatedOn) {
        GeoFenceUpdatedOn = geoFenceUpdatedOn;
    }

    public String getGeofenceName() {
        return GeofenceName;
    }

    public void setGeofenceName(String geofenceName) {
        GeofenceName = geofenceName;
    }

    public double getGeoFenceLongitude() {
        return GeoFenceLongitude;
    }

    public void setGeoFenceLongitude(double geoFenceLongitude) {
        GeoFenceLongitude = geoFenceLongitude;
    }

    public double getGeoFenceLatitude() {
        return GeoFenceLatitude;
    }

    public void setGeoFenceLatitude(double geoFenceLatitude) {
        GeoFenceLatitude = geoFenceLatitude;
    }

    /**
     * Labels the output "Geofence" rather than the class name, and includes all four fields.
     */
    @Override
    public String toString() {
        return "Geofence{" +
                "GeoFenceUpdatedOn='" + GeoFenceUpdatedOn + '\'' +
                ", GeofenceName='" + GeofenceName + '\'' +
                ", GeoFenceLongitude=" + GeoFenceLongitude +
                ", GeoFenceLatitude=" + GeoFenceLatitude +
                '}';
    }
}
