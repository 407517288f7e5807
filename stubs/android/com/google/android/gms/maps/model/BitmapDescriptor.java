// Stand-in for Google Play services Maps: names a marker icon (a hue or a drawable resource).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;
    final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return resourceId != 0 ? "resource:" + resourceId : "hue:" + hue;
    }
}
