/*
 * Wraps FusedLocationProviderClient with two uses: continuous high-accuracy updates and a one-shot
 * fetch. fetchCurrentLocation first asks for the cached last location. If that is null, it
 * subscribes through requestLocationUpdates until one fix arrives or a 30 s timer fires.
 * Everything runs on the main looper, so the update callback and the timeout runnable never run at
 * the same time. Their shared done flag then makes sure the listener hears exactly one outcome.
 */
package pk.talbelix.sdms.smartsales.utilities.gpx.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * Location updates and one-off fixes from the fused location provider. Callbacks run on the main
 * thread. A missing location permission is logged (updates) or reported as a failed fetch.
 */
@SuppressLint("MissingPermission")
public class LocationManager {

    /**
     * This is the interval requested from the fused provider. The provider may deliver fixes
     * sooner or later than this.
     */
    private static final long UPDATE_INTERVAL_MS = 10 * 1000;
    private static final long FETCH_TIMEOUT_MS = 30 * 1000;

    private final FusedLocationProviderClient client;

    public LocationManager(Context context) {
        client = LocationServices.getFusedLocationProviderClient(context);
    }

    public void requestLocationUpdates(LocationCallback callback) {
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_MS).build();
        try {
            // Callbacks are posted to the main looper, which the shared done flag in
            // waitForNextLocation relies on.
            client.requestLocationUpdates(request, callback, Looper.getMainLooper());
        } catch (SecurityException e) {
            AppLog.Error("LocationManager", "No location permission: " + e.getMessage());
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        client.removeLocationUpdates(callback);
    }

    /**
     * The last known position, or else the next update; fails when neither comes within 30 s.
     */
    public void fetchCurrentLocation(final OnLocationFetchedListener listener) {
        try {
            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The last location is null when the provider has no cached fix, for example
                    // right after location is switched on.
                    if (location != null) {
                        listener.onLocationFetched(location.getLatitude(), location.getLongitude());
                    } else {
                        waitForNextLocation(listener);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // String.valueOf turns a null message into the text "null", so the listener
                    // never receives a null.
                    listener.onLocationFetchFailed(String.valueOf(e.getMessage()));
                }
            });
        } catch (SecurityException e) {
            listener.onLocationFetchFailed(String.valueOf(e.getMessage()));
        }
    }

    private void waitForNextLocation(final OnLocationFetchedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array lets both anonymous classes set the flag, because captured locals
        // must be effectively final.
        final boolean[] done = {false};
        final LocationCallback once = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                Location location = result.getLastLocation();
                // Results that arrive after success or after the timeout are ignored, since
                // removing the callback may not take effect before the next delivery.
                if (done[0] || location == null) return;
                done[0] = true;
                client.removeLocationUpdates(this);
                listener.onLocationFetched(location.getLatitude(), location.getLongitude());
            }
        };
        requestLocationUpdates(once);
        // The timer is not cancelled on success. When it fires later, it sees done and returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (done[0]) return;
                done[0] = true;
                client.removeLocationUpdates(once);
                // The update subscription is removed before the failure is reported, so no fix can
                // follow the failure.
                listener.onLocationFetchFailed("No location available");
            }
        }, FETCH_TIMEOUT_MS);
    }
}
