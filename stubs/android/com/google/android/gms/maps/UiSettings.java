// Stand-in for Google Play services Maps: keeps the map's UI switches the code sets.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Zoom controls start off here, unlike the library's default; there are no is...Enabled
     * getters.
     */
    private boolean zoomControls, myLocationButton = true, compass = true, rotateGestures = true,
            zoomGestures = true, scrollGestures = true, mapToolbar = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }

}
