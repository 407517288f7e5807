/*
 * Tracks the device position while the fragment is visible, shows it on a Google map and in
 * latitude and longitude fields, and uploads it to the server on save. A LocationCallback built in
 * onCreateView is registered in onStart and removed in onStop. Each fix writes the shared lat and
 * lng fields, fills the text fields and calls drawMap, which either requests the map
 * asynchronously or redraws through onMapReady. The save button checks that a position exists,
 * then runs asyncSaveOutlet, which sends the position, battery level and last power-off time
 * through ApiHelper off the main thread and clears the coordinates after a successful run.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.LocationManager;

public class CurrentLocationFragment extends Fragment implements OnMapReadyCallback, dashboardMenuFragmentBackPressed {
    private View rootView;
    private LinearLayout linearDetialView;
    private FrameLayout linearMapView;
    private ApiHelper api;
    private PreferencesHandler prefs;
    private Button btnViewOutlet, btnSave;
    private MarkerOptions markerOptions;
    private GoogleMap myGoogleMap;
    private LocationManager locationManager;
    private LocationCallback currentLocCallback;
    Doctors docNew;
    private Marker mCenterMarker = null;
    /**
     * Two-element array from Common.getCurrentlocation: index 0 is read as latitude and index 1 as
     * longitude.
     */
    private double[] currentLocation;
    private EditText txtLatitude, txtLongitude;
    private String areaId = "";
    private String areaCode = "";
    /**
     * Latest known position, shared by the location callbacks, onMapReady, isValidate and the
     * upload task; 0.0,0.0 stands for no fix yet, which isValidate rejects.
     */
    private Double lat = 0.0, lng = 0.0;
    public static ArrayList<Uri> arrayListFileUri;
    HashMap<Uri, String> hashMapImageNameWithPath = new HashMap<>();
    public static final String IMAGE_DIRECTORY_NAME = "MOTS";
    File cameraPhoto;
    int requestCode = 0;

    /**
     * Result of the most recent isValidate call, reset to true at the start of each call.
     */
    Boolean status = true;

    public CurrentLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_current_location, container, false);
        // This LocationManager is the app's gpx tracker class, not
        // android.location.LocationManager; onStart and onStop use it to register and remove the
        // callback.
        locationManager = new LocationManager(requireActivity());

        // Initialize the location callback here
        currentLocCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the newest location in the batch is used; if it is null, lat, lng, the
                // fields and the map stay unchanged.
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();

                    // The text fields are looked up later in onCreateView than this callback is
                    // created, so these checks keep an early call from failing on a null field.
                    if (txtLatitude != null) {
                        txtLatitude.setText(String.valueOf(lat));
                    }
                    if (txtLongitude != null) {
                        txtLongitude.setText(String.valueOf(lng));
                    }

                    Log.d("GPS_CHECK", "Fragment location: " + lat + "," + lng);

                    // Draw map immediately
                    drawMap();
                }
            }
        };


        linearDetialView = (LinearLayout) rootView.findViewById(R.id.linearDetialView);
        linearMapView = (FrameLayout) rootView.findViewById(R.id.linearMapView);
        prefs = new PreferencesHandler(getActivity());
        api = new ApiHelper(getContext());

        txtLatitude = (EditText) rootView.findViewById(R.id.txtLat);
        txtLongitude = (EditText) rootView.findViewById(R.id.txtlong);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        // Saving goes through onClickHandler, which validates before starting the upload task.
        btnSave.setOnClickListener(onClickHandler);

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Updates are requested here and removed in onStop with the same callback instance, so
        // fixes and map redraws arrive only while the fragment is started.
        if (locationManager != null && currentLocCallback != null) {
            locationManager.requestLocationUpdates(currentLocCallback);
            Log.d("GPS_CHECK", "Fragment Location STARTED");
        }
    }


    @Override
    public boolean onBackPressed() {
        DashboardFragmentNew dmFragment = new DashboardFragmentNew();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "back to dash board")
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationManager != null && currentLocCallback != null) {
            locationManager.removeLocationUpdates(currentLocCallback);
            Log.d("GPS_CHECK", "Fragment Location STOPPED");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Fails only when both coordinates are exactly 0.0; a position with just one zero coordinate
     * passes. On failure, the empty_lat_lng string is toasted and false is returned.
     */
    private boolean isValidate() {
        status = true;
        String message = "";
        if (lat == 0.0 && lng == 0.0) {
            status = false;
            message = getString(R.string.empty_lat_lng);
        }
        if (!status) {
            AppToast.Show(getActivity(), message);
        }
        return status;
    }

    // View.OnClickListener.onClick Method
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // btnPickLatLon redraws the map at the stored lat and lng without asking for a new
            // fix. Because of short-circuit evaluation, isValidate runs only when the id is
            // btnSave, and the upload starts only if it returns true.
            if (id == R.id.btnPickLatLon) {
                getNewCurrentLocation();
            } else if (id == R.id.btnSave && isValidate()) {
                // The coordinates are passed as params, but doInBackground reads the fragment
                // fields lat and lng, so a fix that lands before the task runs changes what is
                // sent.
                new asyncSaveOutlet().execute(lat, lng);
            }
        }
    };

    // In order to perform background tasks we need to implement
    // class that extends Asynctask
    private class asyncSaveOutlet extends AsyncTask<Double, Void, Void> {

        PreferencesHandler prefs;
        /**
         * Set inside the catch so onPostExecute, on the main thread, can choose between the two
         * toasts.
         */
        boolean failed = false;

        @Override
        protected Void doInBackground(Double... params) {

            prefs = new PreferencesHandler(getContext());
            try {
                // The request goes out only when both coordinates are strictly positive and the
                // user is configured. Otherwise nothing is sent and failed stays false. For
                // example, lat 31.5 and lng 74.3 pass, while lat -33.9 skips the upload.
                if (lat > 0 && lng > 0 && prefs.isUserConfigured()) {
                    AppLog.Error("MyBroad Prefs: Lat/Lng: " + lat + " | " + lng);


                    if (NetworkManager.isConnectedToNetwork(getContext())) {
                        // Sends the user id, the position, the stored battery_level int and the
                        // last_power_off_at string. If the call returns null, toString throws, and
                        // the catch sets failed.
                        JSONObject userObj = api.getUpdateCurrentLoc(prefs.getUserID(), lat, lng, prefs.getInt("battery_level"), prefs.getString("last_power_off_at"));
                        AppLog.Error("MyBroad Update Current Loc********************************" + userObj.toString());
                    } else {
                        AppToast.Show(getContext(), "Please Check Internet");
                    }
                    AppLog.Error("MyBroad Location Updated.......................................................");
                }
            } catch (Exception ex) {
                // Failures are printed and flagged for onPostExecute.
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // "Saved" is shown and the coordinates are cleared unless the upload failed, so the
            // next save needs a new fix.
            if (failed) {
                AppToast.Show(getActivity(), "Location not saved");
                return;
            }
            AppToast.Show(getActivity(), "Saved");
            lat = 0.0;
            lng = 0.0;
        }
    }
    /**
     * Asks for no fresh fix; it only redraws the map with the last stored lat and lng.
     */
    private void getNewCurrentLocation() {
        drawMap();
    }


    /**
     * Walks every location in the result and calls onMapReady for each one, leaving lat and lng at
     * the last; because onMapReady is called directly, myGoogleMap must already be set.
     */
    private com.google.android.gms.location.LocationCallback locationCallback =
            new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationResult(final LocationResult locationResult) {
                    if (locationResult == null) return;
                    for (Location l : locationResult.getLocations()) {
                        lat = l.getLatitude();
                        lng = l.getLongitude();
                        onMapReady(myGoogleMap);
                    }
                }
            };

    /**
     * Takes a one-shot position from Common.getCurrentlocation into lat and lng, then toasts
     * success only if both values are positive; the returned array must hold at least two entries.
     */
    private void getCurrentLocation() {
        currentLocation = Common.getCurrentlocation(getActivity());
        AppLog.Debug("t1" + currentLocation[0]);
        AppLog.Debug("t2" + currentLocation[1]);

        lat = currentLocation[0];
        lng = currentLocation[1];

        if (lat > 0 && lng > 0) {
            AppToast.Show(getContext(), "Location Picked");
        } else {
            AppToast.Show(getActivity(), getString(R.string.btn_location_pick_error));
        }
    }

    /**
     * Asks the child SupportMapFragment with id map for the map only when none is cached; the map
     * itself arrives later through onMapReady.
     */
    private void initilizeMap() {
        if (myGoogleMap == null) {

            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            AppLog.Error("Map --------", " Map loaded");

            // Check if we were successful in obtaining the map.
            if (myGoogleMap == null) {
                AppToast.Show(getActivity(), "Sorry! unable to create maps");

            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Caching the map lets later drawMap calls redraw directly instead of requesting the map
        // again.
        myGoogleMap = googleMap;

        myGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // setMyLocationEnabled needs location permission already granted; without it the Maps SDK
        // throws SecurityException.
        myGoogleMap.setMyLocationEnabled(true);
        myGoogleMap.setTrafficEnabled(true);
        myGoogleMap.setIndoorEnabled(true);
        myGoogleMap.setBuildingsEnabled(true);
        // A minimum zoom of 15 stops the user zooming out past street level; the camera below
        // moves in to zoom 18.
        myGoogleMap.setMinZoomPreference(15);

        // A new marker with the current_location icon is added at lat and lng on each call, and
        // the camera is animated to centre on the same point.
        MarkerOptions marker = new MarkerOptions().position(
                new LatLng(lat, lng));


        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
        googleMap.addMarker(marker);

        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(lat, lng)).zoom(18).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // The text fields are refreshed from the same values, so the form matches the marker.
        txtLatitude.setText(Double.toString(lat));
        txtLongitude.setText(Double.toString(lng));

    }


    /**
     * Supplies only the contents of a marker's info window. getInfoWindow returns null, so the
     * default frame is kept, and getInfoContents fills one inflated view, reused for every marker,
     * with the marker's title and snippet. Because of the string concatenation, a null title shows
     * as the text null.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getActivity().getLayoutInflater().inflate(
                    R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = ((TextView) myContentsView
                    .findViewById(R.id.windowTitle));
            tvTitle.setText("" + marker.getTitle());
            TextView tvSnippet = ((TextView) myContentsView
                    .findViewById(R.id.windowSnippet));
            tvSnippet.setText( marker.getSnippet());

            ImageView imgMedia = ((ImageView) myContentsView
                    .findViewById(R.id.windowImage));

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

    }

    /**
     * With no map cached yet, the map is requested asynchronously and onMapReady draws once it is
     * ready; later calls go straight to onMapReady to add a marker and move the camera.
     */
    private void drawMap() {
        if (myGoogleMap == null) { // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        } else {
            onMapReady(myGoogleMap);
        }
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

}
