// Stand-in for Google Play services Maps: the part MapFragment and SupportMapFragment share; makes
// the plain map view and hands the one GoogleMap of a fragment to each getMapAsync callback.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

final class MapHost {
    private GoogleMap map;

    View createView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(0xFFE5E3DF);
        return view;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map == null) map = new GoogleMap();
            callback.onMapReady(map);
        });
    }
}
