/*
 * Shows one employee's location on a map. onCreate reads the SalesDashboard passed under the
 * "SalesDashboard" extra, logs its name and coordinates, and asks the map fragment for its map
 * asynchronously. When onMapReady runs, it centres an angled camera on the employee's latitude and
 * longitude and drops a marker titled with the employee's name. MyInfoWindowAdapter supplies the
 * content shown when that marker is tapped.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ActivityEmployeeCurrentLocation extends Activity implements OnMapReadyCallback {

    private SalesDashboard salesDashboard;
    private GoogleMap myGoogleMap;
    private MarkerOptions markerOptions;
    private MapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanseState)
    {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_employee_current_location);

        // The caller has to put this extra in the intent; the log lines below and onMapReady
        // dereference it without a null check.
        salesDashboard = (SalesDashboard) getIntent().getSerializableExtra("SalesDashboard");

        AppLog.Error("MapActivity------",  " "+salesDashboard.getEmployeeName());
        AppLog.Error("Lat------", " "+salesDashboard.getEmployeeLatitude());
        AppLog.Error("Lng------", " "+salesDashboard.getEmployeeLongitude());

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragmentAllMasjidMapActivity);
        // Control returns here at once; the camera and marker are only set up later, in
        // onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.myGoogleMap = googleMap;
        if(myGoogleMap == null)
        {
            Log.e("Map----------", "Map is null");
            return;
        }else{
            Log.e("Map----------", "Map Loaded");
            markerOptions = new MarkerOptions();
            myGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
            // Zoom 17 is street level, and the 90° bearing with a 30° tilt gives an east-facing
            // perspective view instead of a flat north-up one.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.valueOf(salesDashboard.getEmployeeLatitude()), Double.valueOf(salesDashboard.getEmployeeLongitude()))) // Sets the center of the map to the employee's location
                    .zoom(17)                   // Sets the zoom
                    .bearing(90)                // Sets the orientation of the camera to east
                    .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                    .build();                   // Creates a CameraPosition from the builder
            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Uses the same coordinates as the camera target, so the marker sits at the centre of
            // the view.
            markerOptions.position(new LatLng(Double.valueOf(salesDashboard.getEmployeeLatitude()), Double.valueOf(salesDashboard.getEmployeeLongitude())));
            markerOptions.title(salesDashboard.getEmployeeName());
            myGoogleMap.addMarker(markerOptions);

        }
    }
    /**
     * The single content view is inflated once and reused for every marker's info window.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter(){
            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.windowTitle));
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.windowSnippet));
            tvSnippet.setText(marker.getSnippet());

            ImageView view = (ImageView) myContentsView.findViewById(R.id.windowImage);


            tvTitle.setText(""+marker.getTitle());

            return myContentsView;
        }

        /**
         * Returning null makes the map keep its default window frame and call getInfoContents for
         * the inner content.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

    }
}
