// Stand-in for Google Play services Location: receives the LocationResult batches of an update request.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
