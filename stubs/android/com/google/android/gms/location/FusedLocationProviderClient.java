// Stand-in for Google Play services Location: a fused location client fed from the framework
// android.location.LocationManager (last known fix of the gps, network and fused providers; updates
// from every such provider the device has), so a test can set locations through Robolectric.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};
    /** Listeners on the framework manager for each callback, shared by every client of the process. */
    private static final Map<LocationCallback, LocationListener> REGISTERED = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Succeeds with the newest last known fix of the providers, or with null when there is none. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(newestKnown());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** The newest known fix, or else the next fix any provider reports. */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            Location known = newestKnown();
            if (known != null) {
                source.setResult(known);
                return source.getTask();
            }
            LocationCallback once = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    source.trySetResult(result.getLastLocation());
                }
            };
            requestLocationUpdates(new LocationRequest.Builder(priority, 0).setMaxUpdates(1).build(), once, Looper.getMainLooper());
            if (token != null) token.onCanceledRequested(() -> {
                removeLocationUpdates(once);
                source.trySetResult(null);
            });
        } catch (SecurityException e) {
            source.trySetException(e);
        }
        return source.getTask();
    }

    /**
     * Registers the callback on every provider of the device. The newest known fix, if any, is
     * delivered first, as a fused provider delivers a quick first fix; then each new fix is delivered
     * on the looper (the main looper when null), until maxUpdates fixes have been delivered.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.getMainLooper();
        removeLocationUpdates(callback);
        int[] delivered = {0};
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (REGISTERED) {
                    if (REGISTERED.get(callback) != this) return;
                    if (++delivered[0] >= request.getMaxUpdates()) removeLocationUpdates(callback);
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        synchronized (REGISTERED) {
            REGISTERED.put(callback, listener);
        }
        try {
            List<String> all = manager.getAllProviders();
            for (String provider : PROVIDERS) {
                if (!all.contains(provider)) continue;
                manager.requestLocationUpdates(provider, request.getMinUpdateIntervalMillis(),
                        request.getMinUpdateDistanceMeters(), listener, target);
            }
            Location known = newestKnown();
            if (known != null) new Handler(target).post(() -> listener.onLocationChanged(known));
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            removeLocationUpdates(callback);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (REGISTERED) {
            listener = REGISTERED.remove(callback);
        }
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private Location newestKnown() {
        Location best = null;
        List<String> all = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!all.contains(provider)) continue;
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }
}
