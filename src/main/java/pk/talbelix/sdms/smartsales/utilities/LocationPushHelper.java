/*
 * Records the logged-in user's location both in the local database and on the server. push asks
 * LocationManager for a current fix, and dispatchPush writes and sends the result on a background
 * thread. A fix of exactly (0, 0), a failure callback or a thrown exception falls back to the last
 * coordinates saved in preferences. Nothing is sent when no user is logged in or no coordinates
 * can be found.
 */
package pk.talbelix.sdms.smartsales.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.LocationManager;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.OnLocationFetchedListener;

public class LocationPushHelper {

    public static void push(final Context context) {
        if (context == null) return;

        final PreferencesHandler prefs = new PreferencesHandler(context);
        final long userId = prefs.getUserID();
        // Zero or a negative id means no logged-in user, so no fix is even requested.
        if (userId <= 0) return;

        // Try to get a fresh GPS fix; fall back to saved prefs coordinates if unavailable
        try {
            LocationManager lm = new LocationManager(context);
            lm.fetchCurrentLocation(new OnLocationFetchedListener() {
                @Override
                public void onLocationFetched(double latitude, double longitude) {
                    // (0, 0) is taken as "no fix" rather than a real position, and the saved
                    // coordinates are used instead.
                    if (latitude == 0.0 && longitude == 0.0) {
                        fallbackToPrefs(context, prefs, userId);
                    } else {
                        dispatchPush(context, userId, latitude, longitude);
                    }
                }

                @Override
                public void onLocationFetchFailed(String error) {
                    AppLog.Debug("LocationPush: FusedLocation failed — " + error);
                    fallbackToPrefs(context, prefs, userId);
                }
            });
        } catch (Exception e) {
            AppLog.Debug("LocationPush: FusedLocation exception — " + e.getMessage());
            // An exception while setting up the request also falls back, so a broken location
            // provider still lets saved coordinates be sent.
            fallbackToPrefs(context, prefs, userId);
        }
    }

    /**
     * Saved coordinates are strings; a null or empty one stays 0, and a parse error stops reading
     * at that point, keeping whatever was already parsed.
     */
    private static void fallbackToPrefs(Context context, PreferencesHandler prefs, long userId) {
        double lat = 0, lng = 0;
        try {
            String sLat = prefs.getCurrentLatitude();
            String sLng = prefs.getCurrentLongitude();
            if (sLat != null && !sLat.isEmpty()) lat = Double.parseDouble(sLat);
            if (sLng != null && !sLng.isEmpty()) lng = Double.parseDouble(sLng);
        } catch (Exception ignored) {}

        // The push is skipped only when both are 0; latitude 31.5 with longitude 0 is still sent.
        if (lat == 0.0 && lng == 0.0) {
            AppLog.Debug("LocationPush: skipped — no coordinates available");
            return;
        }
        dispatchPush(context, userId, lat, lng);
    }

    private static void dispatchPush(final Context context, final long userId,
                                     final double lat, final double lng) {
        // The local insert and the server call sit in separate tries, so a failure in one does not
        // stop the other.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                try {
                    // The local row holds only latitude, longitude and the device time; the user
                    // id goes to the server call alone.
                    ContentValues cv = new ContentValues();
                    cv.put("latitude",   lat);
                    cv.put("longitude",  lng);
                    cv.put("updated_on", Common.getSystemCurrentDateTime());
                    new EmployeeDBML(context).insertLocationLog(cv);
                    AppLog.Debug("LocationPush: local DB saved lat=" + lat + " lng=" + lng);
                } catch (Exception e) {
                    AppLog.Debug("LocationPush: local DB insert failed — " + e.getMessage());
                }
                try {
                    // The long user id is cast to int, keeping only its low 32 bits, to match the
                    // server call's parameter.
                    new ApiHelper(context).saveEmployeeLocation((int) userId, lat, lng);
                    AppLog.Debug("LocationPush: server OK userId=" + userId + " lat=" + lat + " lng=" + lng);
                } catch (Exception e) {
                    AppLog.Debug("LocationPush: server FAILED — " + e.getMessage());
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
