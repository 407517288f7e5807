package pk.talbelix.sdms.smartsales.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's newest last known position from the framework location providers.
 */
public class GPSTracker {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
    }

    /** The newest last known location, or null when there is none or no permission. */
    public Location getLocation() {
        location = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        try {
            for (String provider : PROVIDERS) {
                if (!manager.getAllProviders().contains(provider)) continue;
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (location == null || known.getTime() > location.getTime())) location = known;
            }
        } catch (SecurityException e) {
            AppLog.Error("GPSTracker", "No location permission: " + e.getMessage());
        }
        return location;
    }
}
