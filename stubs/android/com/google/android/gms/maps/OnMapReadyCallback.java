// Stand-in for Google Play services Maps: receives the GoogleMap stand-in from getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
