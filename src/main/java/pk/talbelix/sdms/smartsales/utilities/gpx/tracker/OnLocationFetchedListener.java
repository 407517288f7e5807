/*
 * Callback through which a location fetch reports either latitude and longitude or an error text.
 */
package pk.talbelix.sdms.smartsales.utilities.gpx.tracker;

/**
 * Result of LocationManager.fetchCurrentLocation.
 */
public interface OnLocationFetchedListener {

    void onLocationFetched(double latitude, double longitude);

    void onLocationFetchFailed(String error);
}
