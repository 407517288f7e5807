/*
 * Builds the day-close screen and runs the end-of-day upload. onCreateView fills the totals,
 * sync-status, target and preference cards from the local DB helpers and prefs, then starts
 * location updates whose callback stores lat/lon and loads the map. The sync button is gated by
 * the partial-order rule and then chains asyncPingServer, asyncVerifyLocation, showSyncDialog(0)
 * and asyncDataSync; the preferences button chains asyncPingServer and
 * asyncUpdateEmployeePreferences. asyncDataSync gathers unsynced records into one payload, posts
 * it and the location log, uploads images once the server confirms orders, then on success opens
 * ActivityDayEndClosingData, logs out and finishes the activity. The fields lat/lon, TotalOrd and
 * dailyRouteList are shared between the UI callbacks and these background tasks.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.ActivityDayEndClosingData;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.async.DBPopulation;
import pk.talbelix.sdms.smartsales.bean.AreaFence;
import pk.talbelix.sdms.smartsales.bean.CheckListMaster;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.EmployeeLocationLog;
import pk.talbelix.sdms.smartsales.bean.Expense;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.bean.Pharmacy;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.AreaFenceDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.DBHelper;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.dbml.ExpenseDBML;
import pk.talbelix.sdms.smartsales.dbml.OutletDBML;
import pk.talbelix.sdms.smartsales.dbml.PharmacyDBML;
import pk.talbelix.sdms.smartsales.dbml.RouteDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.RouteMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.SalesReturnDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;
import pk.talbelix.sdms.smartsales.utilities.gcm.WakeLocker;
import pk.talbelix.sdms.smartsales.utilities.geofence.GeofenceTransitionsIntentService;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.BackgroundLocationService;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.LocationManager;

/**
 * Implements OnMapReadyCallback so that initializeMap can pass the fragment itself to getMapAsync,
 * and the back-press interface so the host can send the user back to the dashboard.
 */
public class SettingFragment extends Fragment implements OnMapReadyCallback, dashboardMenuFragmentBackPressed {
    /**
     * Sub-folder of the public Pictures directory; UploadAllImages scans it, and asyncDataSync's
     * onPostExecute builds the same path.
     */
    public static final String IMAGE_DIRECTORY_NAME = "MOTS";
    //global variables
    private LinkedList<String> uriPathList;
    private PreferencesHandler prefs;
    private TextView txtEmployeeName, txtSyncDate, txtSyncStatus, txtSignOff;
    private ImageView imgCheckProductsSold, imgCheckOutlets, imgCheckOrdersBooked, imgSyncStatus;

    // Target card
    private TextView txtTodaysTargetAchieved, txtLastDaysTargetAchieved, txtMonthlyTarget;
    private ProgressBar progressTodaysTarget, progressLastDaysTarget, progressMonthlyTarget;
    // Preferences card
    private TextView txtPrefPartialOrders, txtPrefOrdersWithoutPicture, txtPrefOutsideZoneOrders;
    private TextView txtPrefOutsideZoneDistance, txtPrefProductView;

    /**
     * Reassigned by asyncDataSync to the routes awaiting sync, and again by
     * CreateJSONandUploadImage and CreateJSONandUploadCustomerImage to their image lists, so its
     * contents depend on which of them ran last.
     */
    private LinkedList<DailyRoute> dailyRouteList;
    private ArrayList<Expense> expenseList;
    private ExpenseDBML expenseDBML;
    private OutletDBML outletDBML;
    private ArrayList<Outlet> outletList;
    private ArrayList<Pharmacy> pharmaList;
    private PharmacyDBML pharmacyDBML;
    private ArrayList<SalesReturn> salesReturnArrayList;
    private SalesReturnDBML salesReturnDBML;
    private RouteMasterDBML routeMasterDBML;
    //Geo fencing and checklist
    private AreaFenceDBML areaFenceDBML;
    private ArrayList<AreaFence> areaFenceArrayList;
    private CheckListMasterDBML checkListMasterDBML;
    private ArrayList<CheckListMaster> checkListMasterArrayList;
    private Doctors doctorDBML;
    private TextView txtTotalAmount, txtTotalProduct, txtTotalOutlet, txtTotalOrder;
    private Button btnSync, btnCurrentLocation, btnLocation, btnSyncCustomers, btnSyncProducts;
    /**
     * Replaced in asyncDataSync with the GPS and network location logs that go into the sync
     * payload.
     */
    private ArrayList<User> employeeGPSLogList;
    private ArrayList<User> employeeNetworkLogList;
    private EmployeeDBML employeeDBML;
    private DBHelper dbHelper;
    private String syncDate;
    Dialog customLoader;
    /**
     * Set from "totalOrders" in the synced-data response; stays null if that call fails or its
     * "Value" object is empty, and getSyncedData then passes null for both totals.
     */
    String TotalOrd;
    /**
     * Coordinates sent with the main sync payload; written by asyncDataSync and
     * getCurrentLocation, 0.0 until then.
     */
    private double syncLatitude = 0.0;
    private double syncLongitude = 0.0;
    public GoogleMap googleMap;
    /**
     * Written by the camera-idle listener with the camera centre.
     */
    private Double lat1 = 0.0, lng1 = 0.0;
    private double[] currentLocation;
    /**
     * Last location, written first by the location callback and then by the camera-idle listener;
     * 0.0 until the first fix, and the sync click only uses it when it is above zero.
     */
    double lat;
    double lon;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Camera target captured in the idle listener before it is copied into lat/lon and lat1/lng1.
     */
    LatLng test;
    LocationManager locationManager;
    String employeeName;

    public JSONObject newRes;

    /**
     * Work runs in order: DB helpers are created, views are bound, every card is filled
     * synchronously on the UI thread, and only then is the location request started, because its
     * callback needs lat/lon and the map fragment in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The host activity's title is switched to "Close Day" while this fragment is shown.
        getActivity().setTitle("Close Day");


        dbHelper = new DBHelper(getActivity());

        uriPathList = new LinkedList<>();
        prefs = new PreferencesHandler(getActivity());
        expenseDBML = new ExpenseDBML(getActivity());
        employeeDBML = new EmployeeDBML(getActivity());
        outletList = new ArrayList<>();

        expenseList = new ArrayList<>();
        pharmaList = new ArrayList<>();
        employeeGPSLogList = new ArrayList<>();
        employeeNetworkLogList = new ArrayList<>();
        salesReturnArrayList = new ArrayList<>();
        salesReturnDBML = new SalesReturnDBML(getActivity());
        pharmacyDBML = new PharmacyDBML(getActivity());
        doctorDBML = new Doctors(getActivity());
        dailyRouteList = new LinkedList<>();
        //Geofencing
        areaFenceDBML = new AreaFenceDBML(getActivity());
        areaFenceArrayList = new ArrayList<>();
        //checklist
        checkListMasterDBML = new CheckListMasterDBML(getActivity());
        checkListMasterArrayList = new ArrayList<>();


        // The button bound to btnSyncPreviousData is routed by onClickHandler to the
        // employee-preferences update, not to a product sync.
        btnSyncProducts= rootView.findViewById(R.id.btnSyncPreviousData);
        btnSyncProducts.setOnClickListener(onClickHandler);
        btnSync = rootView.findViewById(R.id.btnSyncData);
        btnSync.setOnClickListener(onClickHandler);
        btnCurrentLocation = rootView.findViewById(R.id.btnGetCurrentLocation);
        btnCurrentLocation.setOnClickListener(onClickHandler);
        txtTotalAmount = rootView.findViewById(R.id.txtTotalAmount);
        txtTotalProduct = rootView.findViewById(R.id.txtTotalProduct);
        txtTotalOutlet = rootView.findViewById(R.id.txtOutlet);
        txtTotalOrder = rootView.findViewById(R.id.TxtTotalOrders);
        routeMasterDBML = new RouteMasterDBML(getActivity());
        outletDBML = new OutletDBML(getActivity());

        // Totals are read once here; they are not refreshed after a sync, since a successful sync
        // finishes the activity.
        txtTotalAmount.setText(String.valueOf(routeMasterDBML.getTotalAmountBooked()));
        txtTotalProduct.setText(String.valueOf(routeMasterDBML.getTotalProductsBooked()));
        txtTotalOrder.setText(String.valueOf(routeMasterDBML.getTotalOrdersBooked()));
        txtTotalOutlet.setText(String.valueOf(outletDBML.GetNoOfOutlets()));

        locationManager = new LocationManager(getActivity());

        employeeName = prefs.getUserName();

        txtEmployeeName = rootView.findViewById(R.id.txtEmployeeName);
        txtSyncDate = rootView.findViewById(R.id.txtSyncDate);

        // A null user name shows as an empty string rather than the text "null".
        String name = (employeeName != null) ? employeeName.toUpperCase(Locale.getDefault()) : "";
        txtEmployeeName.setText(name);

        // Shows the time this screen was built, not the time of the last sync; the sign-off line
        // below copies it.
        txtSyncDate.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                .format(Calendar.getInstance().getTime()));

        imgSyncStatus = rootView.findViewById(R.id.imgSyncStatus);
        txtSyncStatus = rootView.findViewById(R.id.txtSyncStatus);
        txtSignOff    = rootView.findViewById(R.id.txtSignOff);
        imgCheckProductsSold  = rootView.findViewById(R.id.imgCheckProductsSold);
        imgCheckOutlets       = rootView.findViewById(R.id.imgCheckOutlets);
        imgCheckOrdersBooked  = rootView.findViewById(R.id.imgCheckOrdersBooked);

        // True only when there are no daily-route tasks waiting to sync and no sales returns
        // stored; one icon then goes to all four status images.
        boolean allSynced = doctorDBML.fetchDailyRouteTaskForSyncing().isEmpty()
                && salesReturnDBML.getAllSalesReturn().isEmpty();
        // Example: one pending sales return makes allSynced false, so all four images show the
        // pending icon and the status text says some data is unsynced.
        int checkIcon = allSynced ? R.drawable.ic_check_circle : R.drawable.pending_24;
        imgCheckProductsSold.setImageResource(checkIcon);
        imgCheckOutlets.setImageResource(checkIcon);
        imgCheckOrdersBooked.setImageResource(checkIcon);
        imgSyncStatus.setImageResource(checkIcon);

        txtSyncStatus.setText(allSynced ? "All today's data is synced" : "Some of today's data hasn't synced yet");
        // Joins the upper-cased name and the displayed timestamp with a comma, reading both back
        // from the text views just set.
        txtSignOff.setText(txtEmployeeName.getText() + ", " + txtSyncDate.getText());

        // — Target card: data comes from prefs —
        txtTodaysTargetAchieved  = rootView.findViewById(R.id.txtTodaysTargetAchieved);
        txtLastDaysTargetAchieved= rootView.findViewById(R.id.txtLastDaysTargetAchieved);
        txtMonthlyTarget         = rootView.findViewById(R.id.txtMonthlyTarget);
        progressTodaysTarget     = rootView.findViewById(R.id.progressTodaysTarget);
        progressLastDaysTarget   = rootView.findViewById(R.id.progressLastDaysTarget);
        progressMonthlyTarget    = rootView.findViewById(R.id.progressMonthlyTarget);

        // Today's achieved figure is the same booked amount shown in the totals card, not a value
        // from prefs.
        txtTodaysTargetAchieved.setText(String.valueOf(routeMasterDBML.getTotalAmountBooked()));
        txtLastDaysTargetAchieved.setText(prefs.getPreviousDayAchievement());
        txtMonthlyTarget.setText(prefs.getMonthlyTarget());

        // Today's bar is the booked amount as a share of the day's target, the products' daily
        // targets added up.
        float todaysTarget = new RouteDetailDBML(getActivity()).getTotalDailyTarget();
        // Worked example: 1500 booked against a target of 2000 gives 1500*100/2000 = 75.0, so
        // parsePercent sets 75; 3000 booked gives 150 and is clamped to 100. A target of 0 or less
        // skips the division and sets 0.
        progressTodaysTarget.setProgress(todaysTarget > 0 ? parsePercent(String.valueOf(routeMasterDBML.getTotalAmountBooked() * 100 / todaysTarget)) : 0);
        // These prefs values are strings and may carry a percent sign, which parsePercent strips
        // before parsing.
        progressLastDaysTarget.setProgress(parsePercent(prefs.getPreviousDayAchievement()));
        progressMonthlyTarget.setProgress(parsePercent(prefs.getMonthlyTarget()));

        // — Preferences card: employee preferences from prefs —
        txtPrefPartialOrders        = rootView.findViewById(R.id.txtPrefPartialOrders);
        txtPrefOrdersWithoutPicture = rootView.findViewById(R.id.txtPrefOrdersWithoutPicture);
        txtPrefOutsideZoneOrders    = rootView.findViewById(R.id.txtPrefOutsideZoneOrders);
        txtPrefOutsideZoneDistance  = rootView.findViewById(R.id.txtPrefOutsideZoneDistance);
        txtPrefProductView          = rootView.findViewById(R.id.txtPrefProductView);

        // Must come after the five preference views are bound, because the method returns early
        // while the first of them is still null.
        refreshPreferencesUI();

        // Each location result overwrites lat/lon and calls initializeMap; the map is only
        // requested while googleMap is null, so later results just move the stored coordinates.
        locationManager.requestLocationUpdates(new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    lat = latitude;
                    lon = longitude;
                    initializeMap();
                }
            }
        });

        return rootView;
    }

    /**
     * Turns a percentage string into a progress value: strips "%" and whitespace, parses, rounds
     * and clamps to 0..100. Examples: "87.6%" gives 88, "-5" gives 0, "250" gives 100; null or
     * unparseable text gives 0.
     */
    private int parsePercent(String raw) {
        if (raw == null) return 0;
        try {
            float v = Float.parseFloat(raw.replace("%", "").trim());
            return Math.max(0, Math.min(100, Math.round(v)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Writes the five preference flags to the card; called from onCreateView and again after a
     * successful preferences download, so it always reflects the current prefs.
     */
    private void refreshPreferencesUI() {
        if (txtPrefPartialOrders == null) return; // views are not bound yet
        txtPrefPartialOrders.setText(yesNo(prefs.getPartialOrderAllowed()));
        txtPrefOrdersWithoutPicture.setText(yesNo(prefs.getAllowOrdersWithoutPicture()));
        txtPrefOutsideZoneOrders.setText(yesNo(prefs.getAllowOutideZoneOrders()));
        // The distance from prefs is shown with a metres suffix, unconverted.
        txtPrefOutsideZoneDistance.setText(prefs.getOutsideZoneDistance() + " m");
        txtPrefProductView.setText(productViewLabel(prefs.getProductOrderingView()));
    }

    /**
     * A null Boolean counts as "No", because Boolean.TRUE.equals is false for null.
     */
    private String yesNo(Boolean b) {
        return Boolean.TRUE.equals(b) ? "Yes" : "No";
    }

    /**
     * Maps the product view code to a label: "1" is Grid, "3" is Full-width, and any other value,
     * including null, is Card.
     */
    private String productViewLabel(String v) {
        if ("1".equals(v)) return "Grid";
        if ("3".equals(v)) return "Full-width";
        return "Card";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The cast expects the child fragment with id map to be a SupportMapFragment; getMapAsync
     * later calls onMapReady on the main thread.
     */
    private void initializeMap() {

        if (googleMap == null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        }
    }

    /**
     * Also called directly by the current-location button with the existing map, so every step
     * must be safe to repeat: clearing first keeps markers from stacking before the single
     * location marker is redrawn at lat/lon and the camera is animated to zoom 18.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // Removes the markers the idle listener added on earlier camera stops.
        googleMap.clear();

        EmployeeDBML dbHelper = this.employeeDBML;
        User lastLocation = dbHelper.getEmployeeLastLocation();
        double lastEmployeeLatitude = lastLocation.getLastLatitude();
        double lastEmployeeLongitude = lastLocation.getLastLongitude();


        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setTrafficEnabled(true);

        googleMap.setIndoorEnabled(true);

        googleMap.setBuildingsEnabled(true);

        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // The Maps SDK throws a SecurityException here if location permission has not been
        // granted.
        googleMap.setMyLocationEnabled(true);

        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        googleMap.getUiSettings().setCompassEnabled(true);
        // With zoom and scroll gestures off, the camera moves only through animateCamera, so the
        // idle target below normally equals the lat/lon it was sent to.
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        MarkerOptions marker = new MarkerOptions().position(
                new LatLng(lat, lon));
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));

        googleMap.addMarker(marker);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lat, lon))      // Sets the center of the map
                .zoom(18)     // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


        // After each camera stop the centre is copied into lat/lon, which the sync click later
        // reads, and one more marker is added; these markers build up until onMapReady clears the
        // map again.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {


                if (googleMap != null) {
                    test = googleMap.getCameraPosition().target;

                    lat1 = test.latitude;
                    lng1 = test.longitude;
                    lat = test.latitude;
                    lon = test.longitude;

                    googleMap.addMarker(
                            new MarkerOptions()
                                    .position(new LatLng(lat, lon))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location))
                                    .anchor(0.5f, 0.5f).title("Current Location")
                    );
                }

            }
        });

    }

    /**
     * Replaces the container with a new DashboardFragmentNew and adds the change to the back
     * stack; returning true tells the caller the press was handled.
     */
    @Override
    public boolean onBackPressed() {

        Fragment dmFragment = new DashboardFragmentNew();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "Back To Dashboard")
                .addToBackStack(null).commit();
        return true;
    }

    /**
     * Expects three string params: user id, latitude, longitude. The server's "Value" string
     * decides the next step in onPostExecute, and the dialog cannot be cancelled while the check
     * runs.
     */
    class asyncVerifyLocation extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        private String response = "", result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while we're verifying your location...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ApiHelper api = new ApiHelper(getActivity());
                // A non-numeric param throws here; the catch turns that, like any network or JSON
                // failure, into an empty result and the generic error toast.
                JSONObject object = api.authenticateUserLocationLogout(Integer.parseInt(params[0]), Double.parseDouble(params[1]), Double.parseDouble(params[2]));

                JSONObject jsonObj = new JSONObject(object.toString());
                result = jsonObj.getString("Value");

            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }

            //Returning value
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Besides the empty case only three values are handled; any other non-empty "Value"
            // closes the dialog without a message.
            if (!result.isEmpty()) {

                // Only "Verified" (in any letter case) moves on, opening the sync confirmation
                // with option 0.
                if (result.equalsIgnoreCase("Verified"))
                    showSyncDialog(0);
                else if (result.equalsIgnoreCase("Away"))
                    AppToast.Show(getActivity(), "Please move towards the distributor");
                else if (result.equalsIgnoreCase("Token Verification Failed"))
                    AppToast.Show(getActivity(), result + "!");

            } else
                AppToast.Show(getActivity(), "Error occurred!");
        }
    }

    /**
     * Started only from showSyncDialog with option 1; without a network it returns false and shows
     * the error toast.
     */
    class asyncUpdateProducts extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        boolean isResponse = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //showing progress dialog to user
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait. We're updating your app.");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // No network leaves isResponse false, so onPostExecute reports an error without
            // calling the server.
            if (NetworkManager.isConnectedToNetwork(getActivity())) {
                AppLog.Debug("Syncing Products & Categories database from server");
                DBPopulation DbPopulationAsynctask = new DBPopulation(getActivity());
                isResponse = DbPopulationAsynctask.populateProductNew();
            }
            return isResponse;
        }

        @Override
        protected void onPostExecute(Boolean isResponse) {
            super.onPostExecute(isResponse);
            progressDialog.dismiss();
            if (isResponse)
                AppToast.Show(getActivity(), "Data updated successfully!");
            else
                AppToast.Show(getActivity(), "Error occurred!");
        }
    }

    /**
     * Started through asyncPingServer by the btnSyncPreviousData click; on success it refreshes
     * the preference card from the newly stored prefs.
     */
    class asyncUpdateEmployeePreferences extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        boolean isResponse = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait. Updating Preferences.");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (NetworkManager.isConnectedToNetwork(getActivity())) {
                AppLog.Debug("Syncing Products & Categories database from server");
                DBPopulation DbPopulationAsynctask = new DBPopulation(getActivity());
                isResponse = DbPopulationAsynctask.getEmployeeUpdatedPreferences();
            }
            return isResponse;
        }

        @Override
        protected void onPostExecute(Boolean isResponse) {
            super.onPostExecute(isResponse);
            progressDialog.dismiss();
            if (isResponse) {
                refreshPreferencesUI();
                AppToast.Show(getActivity(), "Preferences updated successfully!");
            } else
                AppToast.Show(getActivity(), "Error occurred!");
        }
    }


    /**
     * Started only from showSyncDialog with option 2.
     */
    class asyncUpdateCustomers extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        boolean isResponse = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //showing progress dialog to user
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait. We're updating your app content.");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (NetworkManager.isConnectedToNetwork(getActivity())) {
                AppLog.Debug("Syncing Customers database from server");
                DBPopulation DbPopulationAsynctask = new DBPopulation(getActivity());
                isResponse = DbPopulationAsynctask.populateCustomers();
            }
            return isResponse;
        }

        @Override
        protected void onPostExecute(Boolean isResponse) {
            super.onPostExecute(isResponse);
            progressDialog.dismiss();
            if (isResponse)
                AppToast.Show(getActivity(), "Data updated successfully!");
            else
                AppToast.Show(getActivity(), "Error occurred!");
        }
    }

    /**
     * Gate before the server calls: the runnable runs on the UI thread in onPostExecute only when
     * the ping reports the server reachable, so any AsyncTask it starts is created from the main
     * thread.
     */
    class asyncPingServer extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private final Runnable onSuccess;

        asyncPingServer(Runnable onSuccess) {
            this.onSuccess = onSuccess;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Checking server availability...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return new ApiHelper(getActivity()).pingServer();
        }

        @Override
        protected void onPostExecute(Boolean reachable) {
            super.onPostExecute(reachable);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (reachable)
                onSuccess.run();
            else
                AppToast.Show(getActivity(), "Server is not available. Please try again later.");
        }
    }

    /**
     * Main day-close upload. The dialog moves 0, 20, 75, 100 as the payload is built, posted,
     * confirmed and followed by the best-effort steps; only the server's orderSynced flag decides
     * the result.
     */
    class asyncDataSync extends AsyncTask<Void, Integer, Boolean> {
        private ProgressDialog progressDialog;
        private int progressStatus = 0;
        private String json = "";
        private boolean isOrderSubmit = false;
        public boolean isAllOrdersSubmit = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Keeps the device awake through the upload; released first thing in onPostExecute.
            WakeLocker.acquire(getActivity());
            //showing progress dialog to user
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait. We're syncing your data...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();
            progressStatus = 0;
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            User employeeLog = employeeDBML.getEmployeeLastLocation();
            AppLog.Error("Sync User Id: " + prefs.getUserID() + " | " + Common.getSystemDate() + " | " + prefs.getCurrentLatitude() + " | " + prefs.getCurrentLongitude());


            // The values from the stored last location are overwritten two lines below, so the
            // coordinates sent are elements 0 and 1 of Common.getCurrentlocation.
            syncLatitude = employeeLog.getLastLatitude();
            syncLongitude = employeeLog.getLastLongitude();


            syncLatitude = Common.getCurrentlocation(getContext())[0];
            syncLongitude = Common.getCurrentlocation(getContext())[1];

            // Every unsynced category is read before one combined JSON is built, so all of it goes
            // in a single request.
            employeeGPSLogList = employeeDBML.getGPSLogList();
            employeeNetworkLogList = employeeDBML.getNetworkLogList();
            expenseList = expenseDBML.getExpenseListUser();
            dailyRouteList = doctorDBML.fetchDailyRouteTaskForSyncing();
            pharmaList = pharmacyDBML.fetchPharmaListForSyncing();
            outletList = outletDBML.getAllOutlets();
            salesReturnArrayList = salesReturnDBML.getAllSalesReturn();
            areaFenceArrayList = areaFenceDBML.getAreaFenceToSync();
            checkListMasterArrayList = checkListMasterDBML.getCheckListMasterToSync();


            json = Common.createJsonOrderList(getActivity(), prefs.getUserID(), dailyRouteList,
                    expenseList, pharmaList, outletList, salesReturnArrayList, employeeGPSLogList, employeeNetworkLogList,
                    areaFenceArrayList, checkListMasterArrayList);


            AppLog.Debug("JSON: " + json);

            // Route store images are appended first and outlet images after, which the two size
            // logs reflect as running totals.
            for (DailyRoute item : dailyRouteList) {
                uriPathList.add(item.getStoreImageURI());
            }

            AppLog.Error("Customer Image size:" + uriPathList.size());

            for (Outlet item : outletList) {
                uriPathList.add(item.getOutletCustomerImage());
            }

            AppLog.Error("Outlet Image size:" + uriPathList.size());




            progressStatus = 20;
            publishProgress(progressStatus);

            AppLog.Debug("Sync Database network call!");
            try {
                ApiHelper api = new ApiHelper(getActivity());
                AppLog.Debug("Params: " + json + " | " + syncLatitude + " | " + syncLongitude);
                // Integer.parseInt on the logged-in id can throw; that jumps to the outer catch,
                // isAllOrdersSubmit stays false and the sync reports failure.
                JSONObject userObj = api.insertDailyRouteToSync(json, syncLatitude, syncLongitude, Integer.parseInt(prefs.getLoggedInId()));
                AppLog.Debug("Response: " + userObj.toString());

                progressStatus = 75;
                publishProgress(progressStatus);

                //Route Sync
                ApiHelper api1 = new ApiHelper(getActivity());
                // This local json shadows the task's json field; createJSONFromDB puts at most the
                // first location log entry into the track payload.
                ArrayList<EmployeeLocationLog> employeeLocationLogArrayList = employeeDBML.getEmployeeLocationLog(prefs.getUserID());
                String json = createJSONFromDB(prefs.getUserID(), employeeLocationLogArrayList);
                AppLog.Debug("JSON: " + json);
                // A failed track upload only sets isOrderSubmit to false and is logged; it does
                // not stop the sync, since the return value comes from isAllOrdersSubmit.
                try {
                    JSONObject empObj = api1.insertEmployeeTracks(json);
                    AppLog.Debug("Response: " + empObj.toString());


                    isOrderSubmit = empObj.getBoolean("Successful");
                } catch (Exception trackEx) {
                    isOrderSubmit = false;
                    trackEx.printStackTrace();
                }


                JSONObject jsonObj1 = new JSONObject(userObj.toString());
                // The server's Value.orderSynced flag becomes the task result; a missing key
                // throws into the catch and leaves the flag false.
                isAllOrdersSubmit = jsonObj1.getJSONObject("Value").getBoolean("orderSynced");

                if (isAllOrdersSubmit) {
                    // Image uploads run only after the server confirms the orders, each helper
                    // catching its own exceptions so one failing set does not stop the next.
                    CreateJSONandUploadImage();
                    CreateJSONandUploadOutletImage();
                    CreateJSONandUploadCustomerImage();
                }


                AppLog.Error("Before Delete size:" + uriPathList.size());

                AppLog.Error("After Delete size:" + uriPathList.size());

                AppLog.Information("Getting Synced Data");
                String userId = Long.toString(prefs.getUserID());
                // Fetches today's totals for the closing screen; TotalOrd is set only when the
                // returned "Value" object has entries.
                JSONObject resultobj = api1.getSyncedData(Integer.parseInt(userId), Common.getSystemDate());
                JSONArray jsonArr1 = new JSONArray();
                JSONObject jsonObj = new JSONObject(resultobj.toString());
                JSONObject object = jsonObj.getJSONObject("Value");
                if (object.length() > 0) {

                    TotalOrd = object.getString("totalOrders");
                }

            } catch (Exception e) {
                isOrderSubmit = false;
                e.printStackTrace();
            }



            /*
             If not all outlets for the day have been visited,
             notify the distributor.
             This block is non-fatal — failure never blocks the day close flow.
            */
            try {
                // Outlets with orders are taken as visited. Example: 12 outlets and 9 orders
                // booked sends a notice with 12 and 9; 12 and 12 sends nothing.
                if (isAllOrdersSubmit) {
                    int totalOutlets  = outletDBML.GetNoOfOutlets();
                    int visitedOutlets = routeMasterDBML.getTotalOrdersBooked();
                    if (totalOutlets > visitedOutlets) {
                        ApiHelper closeApi = new ApiHelper(getActivity());
                        closeApi.notifyDayClose(
                                prefs.getUserCode(),
                                prefs.getUserName(),
                                totalOutlets,
                                visitedOutlets);
                        // Response is not inspected
                    }
                }
            } catch (Exception ex) {
                AppLog.Debug("notifyDayClose skipped: " + ex.getMessage());
            }

            // ── Retry pending attendance photo upload ──────────────────────────
            // The path of a photo still waiting for upload is kept in prefs.
            try {
                // Retries an attendance photo whose path prefs still hold; a blank or null path
                // skips the block.
                String pendingPhotoPath = prefs.getPendingAttendancePhotoPath();
                if (pendingPhotoPath != null && !pendingPhotoPath.isEmpty()) {
                    java.io.File photoFile = new java.io.File(pendingPhotoPath);
                    if (photoFile.exists()) {
                        AppLog.Debug("DayClose: retrying pending attendance upload → " + pendingPhotoPath);

                        // Read JPEG bytes and encode to Base64
                        java.io.FileInputStream fis = new java.io.FileInputStream(photoFile);
                        // The buffer is sized from the file length cast to int, so the whole JPEG
                        // is read into memory before encoding.
                        byte[] photoBytes = new byte[(int) photoFile.length()];
                        fis.read(photoBytes);
                        fis.close();
                        String base64 = Base64.encodeToString(photoBytes,
                                Base64.NO_WRAP);

                        // imageName without the .jpg extension
                        String photoName = photoFile.getName().replace(".jpg", "");

                        JSONObject attendJson = new JSONObject();
                        attendJson.put("EmployeeId",  prefs.getUserID());
                        attendJson.put("imageName",   photoName);
                        attendJson.put("imageURI",    base64);

                        ApiHelper attendApi = new ApiHelper(getActivity());
                        JSONObject attendResp = attendApi.uploadEmployeeAttendance(attendJson.toString());
                        AppLog.Debug("DayClose: attendance upload response → " + attendResp.toString());

                        // Clear pending state once the upload call returned
                        prefs.clearPendingAttendancePhoto();
                    } else {
                        // File is gone — clear stale prefs entry
                        prefs.clearPendingAttendancePhoto();
                    }
                }
            } catch (Exception attEx) {
                // Non-fatal: attendance retry never blocks day-close flow
                AppLog.Debug("DayClose: attendance retry failed — " + attEx.getMessage());
            }

            progressStatus = 100;
            publishProgress(progressStatus);
            // Returns the order flag, not isOrderSubmit, so a failed track or attendance upload
            // does not change the outcome.
            return isAllOrdersSubmit;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(progressStatus);
        }

        /**
         * On success the steps run in a fixed order. The cached .gpx file is deleted first,
         * because its name comes from the GPX path that is cleared right after. Then the services
         * stop, the end-of-day screen is started, prefs are logged out and this activity finishes.
         */
        @Override
        protected void onPostExecute(Boolean isOrderSubmitted) {
            super.onPostExecute(isOrderSubmitted);
            WakeLocker.release();
            progressDialog.dismiss();
            if (isOrderSubmitted) {
                AppToast.Show(getActivity(), "Data synced successfully!");
                // Example: a stored GPX path of "track1" gives cacheDir/track1.gpx; once
                // setGPXFilePath("") runs it would resolve to ".gpx" instead.
                File dir = new File(getActivity().getCacheDir(), prefs.getGPXFilePath() + ".gpx");
                if (dir.exists()) {
                    AppLog.Error("file deleted" + dir.delete());
                } else {
                    AppLog.Error("file not found");
                }
                File myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
                prefs.setGPXFilePath("");

                stopService();
                // Must run before prefs.logout, because it reads the user id from prefs for the
                // closing-screen extras.
                getSyncedData();
                prefs.logout();
                // Finishes the host activity, so the user cannot go back into this screen after
                // logging out.
                getActivity().finish();
            } else {
                AppToast.Show(getActivity(), "Error occurred while syncing your data!");
            }
        }
    }

    /**
     * Stops the background location tracker and the geofence service through the application
     * context.
     */
    public void stopService() {
        getActivity().stopService(new Intent(getActivity().getApplicationContext(), BackgroundLocationService.class));
        getActivity().stopService(new Intent(getActivity().getApplicationContext(), GeofenceTransitionsIntentService.class));
    }

    /**
     * Copies element 0 as latitude and element 1 as longitude into the sync coordinates, logging
     * both.
     */
    private void getCurrentLocation() {
        currentLocation = Common.getCurrentlocation(getActivity());
        AppLog.Debug("t1" + currentLocation[0]);
        AppLog.Debug("t2" + currentLocation[1]);
        syncLatitude = currentLocation[0];
        syncLongitude = currentLocation[1];
    }

    // Click handler for the location and sync buttons
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnGetCurrentLocation:
                    // The returned coordinates are discarded; the map is redrawn at the stored
                    // lat/lon only if it has already loaded.
                    Common.getCurrentlocation(getActivity());
                    if (googleMap != null)
                        onMapReady(googleMap);
                    break;
                case R.id.btnSyncData:
                    // When partial orders are not allowed every outlet must have an order.
                    // Example: 10 outlets with 8 orders shows "All Shops Not Completed" and
                    // nothing is sent.
                    if (!prefs.getPartialOrderAllowed() && routeMasterDBML.getTotalOrdersBooked() < outletDBML.GetNoOfOutlets()) {
                        AppToast.Show(getActivity(), "All Shops Not Completed");
                        return;
                    }

                    // Ping the server first, then verify the location
                    final double[] currentLocation = Common.getCurrentlocation(getActivity());
                    final double resolvedLat = lat > 0 ? lat : currentLocation[0];
                    final double resolvedLon = lon > 0 ? lon : currentLocation[1];
                    // The thread-pool executor lets the ping start at once instead of queuing
                    // behind other serial AsyncTasks; the location check and sync dialog follow
                    // only if it succeeds.
                    new asyncPingServer(new Runnable() {
                        public void run() {
                            new asyncVerifyLocation().execute(
                                    String.valueOf(prefs.getUserID()),
                                    String.valueOf(resolvedLat),
                                    String.valueOf(resolvedLon));
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                // update employee preferences
                case R.id.btnSyncPreviousData:

                    new asyncPingServer(new Runnable() {
                        @Override
                        public void run() {
                            new asyncUpdateEmployeePreferences().execute();

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    break;
            }
        }
    };

    /**
     * Starts the closing screen with the sync results; TotalOrd fills both the sales and orders
     * extras, and any exception is only printed so the day close continues.
     */
    public void getSyncedData() {
        try {
            Intent i = new Intent(getContext(), ActivityDayEndClosingData.class);
            Bundle extras = new Bundle();
            extras.putSerializable("TotalSales", TotalOrd);
            extras.putSerializable("TotalOrders", TotalOrd);
            extras.putSerializable("EmployeeName", employeeName);
            extras.putSerializable("EmployeeId", prefs.getUserID());
            extras.putSerializable("syncDate", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                    .format(Calendar.getInstance().getTime()));
            i.putExtras(extras);
            startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Create JSON string of images

    public void CreateJSONandUploadImage() {
        String json = "";
        // Replaces the shared dailyRouteList field with the images to sync.
        dailyRouteList = doctorDBML.fetchImagesForSyncing();
        try {
            ApiHelper api = new ApiHelper(getActivity());
            for (DailyRoute item : dailyRouteList) {

                Uri imageUri = Uri.parse(item.getImageUri());
                JSONObject imgObj = new JSONObject();
                imgObj.put("imageName", item.getImageName());
                imgObj.put("imageURI", Common.encodeStringImageShoaib(item.getImageName()));
                imgObj.put("BrandId", item.getBrandId());
                imgObj.put("BrandName", item.getBrandName());
                imgObj.put("CustomerId", item.getDoctor_id());
                imgObj.put("TimeIn", item.getInTime());

                json = imgObj.toString();
                // Rows with a null or empty image name are built but not sent.
                if (item.getImageName() != null && !item.getImageName().isEmpty())
                    api.uploadCustomerImages(json);
            }
            // Logs only the last request built, not any server response.
            AppLog.Debug("Response: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // upload customers order images
    public void CreateJSONandUploadCustomerImage() {
        String json = "";
        dailyRouteList = doctorDBML.fetchCustomerImagesForSyncing();
        try {
            ApiHelper api = new ApiHelper(getActivity());
            for (DailyRoute item : dailyRouteList) {
                Uri imageUri = Uri.parse(item.getImageName());

                JSONObject imgObj = new JSONObject();
                imgObj.put("imageName", item.getImageName());
                imgObj.put("imageURI", item.getImageUri());


                json = imgObj.toString();
                if (item.getImageUri() != null && !item.getImageUri().isEmpty())
                    api.uploadCustomerOrderImages(json);
            }
            AppLog.Debug("Response: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Uploads files in the Pictures folder that were last modified today and deletes each one the
     * server accepts. A folder that does not exist makes listFiles return null, which the catch
     * turns into false.
     */
    public boolean UploadAllImages() {
        boolean isSaved = true;
        String json = "";

        File myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        try {
            ApiHelper api = new ApiHelper(getActivity());
            for (File file : myDirectory.listFiles()) {

                String modDate = new Date(file.lastModified()).toString();
                Date cDate = new Date();


                long imgDate = file.lastModified();
                // Both dates are formatted to yyyy-MM-dd and parsed back, so only the calendar day
                // is compared. Example: a file modified yesterday compares as -1 and is skipped.
                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");

                String oldDateReversed = output.format(new Date(imgDate));


                String thisDate = output.format((new Date()));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                int comparison;
                try {
                    Date strDate = dateFormat.parse(oldDateReversed);
                    Date toDay = dateFormat.parse(thisDate);
                    comparison = strDate.compareTo(toDay);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure returns false at once, leaving the remaining files
                    // unprocessed.
                    return false;
                }

                if (comparison == 0) {
                    AppLog.Debug("FileName : ", file.getName());
                    JSONObject imgObj = new JSONObject();
                    imgObj.put("imageName", file.getName());
                    imgObj.put("imageURI", Common.encodeStringImageShoaib(file.getName()));
                    String length = imgObj.get("imageURI").toString();

                    AppLog.Debug("Image Name = " + file.getName() + "  Length of Image = " + length.length());
                    json = imgObj.toString();
                    // An empty encoded image is not uploaded and leaves isSaved unchanged.
                    if (length.length() > 0) {
                        JSONObject rootObj = new JSONObject();
                        rootObj = api.uploadCustomerOrderImages(json);

                        if (rootObj.getBoolean("Successful")) {
                            AppLog.Debug("Deleting FileName : ", file.getName());
                            if (!file.delete()) {
                                AppLog.Debug("Unable to Delete FileName : ", file.getName());
                            }
                            // isSaved is overwritten on each upload, so the result reflects the
                            // last file sent. Example: the first file rejected and the second
                            // accepted returns true.
                            isSaved = true;
                        } else isSaved = false;
                    }
                }
            }
            AppLog.Debug("Response: " + json);
        } catch (Exception e) {
            AppLog.Information("Image Not Saved : " + isSaved);
            e.printStackTrace();
            isSaved = false;
        }
        AppLog.Information("Image Saved : " + isSaved);

        return isSaved;
    }

    // upload outlet images
    public void CreateJSONandUploadOutletImage() {
        String json = "";
        LinkedList<Outlet> outletArrayList = OutletDBML.fetchImagesForSyncing();
        try {
            ApiHelper api = new ApiHelper(getActivity());
            for (Outlet item : outletArrayList) {
                Uri imageUri = Uri.parse(item.getOutletCustomerImage());

                JSONObject imgObj = new JSONObject();
                imgObj.put("imageName", item.getOutletImageName());
                imgObj.put("imageURI", item.getOutletCustomerImage());
                imgObj.put("outletId", item.getOutletId());
                imgObj.put("areaId", item.getOutletAreaId());
                imgObj.put("outletName", item.getOutletName());

                json = imgObj.toString();
                api.uploadOutletImages(json);
            }
            AppLog.Debug("Response: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads sdms_tracks/<GPX path>.gpx from external storage into a daily_route array; a missing
     * file returns "" rather than a JSON object.
     */
    public String createJSONSDCard(long empID) {
        String json = "";
        String path;
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sdms_tracks/" + prefs.getGPXFilePath() + ".gpx";
        AppLog.Error("Path: " + path);
        File file = new File(path);
        try {
            if (file.exists()) {
                FileReader input = new FileReader(file);
                BufferedReader bufRead = new BufferedReader(input);


                try {
                    JSONObject jsonObj = new JSONObject();
                    JSONArray employeeItemArray = new JSONArray();
                    JSONObject employeeObj = new JSONObject();

                    jsonObj.put("route_sync_time", Common.getSystemCurrentDateTime());
                    jsonObj.put("employee_id", empID);

                    String myLine = null;

                    while ((myLine = bufRead.readLine()) != null) {
                        // The regex splits on a comma or a pipe. Example: "#31.5,74.3|12:00:00"
                        // gives three parts and latitude "31.5"; lines with any other number of
                        // parts are skipped.
                        String test[] = myLine.split("([,|])");
                        if (test.length == 3) {
                            employeeObj = new JSONObject();
                            employeeObj.put("latitude", test[0].replace("#", ""));
                            employeeObj.put("longitude", test[1]);
                            employeeObj.put("track_time", test[2]);

                            employeeItemArray.put(employeeObj);
                        }
                    }

                    jsonObj.put("daily_route", employeeItemArray);

                    json = jsonObj.toString();

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bufRead.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Same line parser as createJSONSDCard but over the GPX file in the cache dir; when the file
     * is missing it still returns the header with an empty daily_route array.
     */
    public String createJSON(long empID) {
        String json = "";
        try {
            JSONObject jsonObj = new JSONObject();
            JSONArray employeeItemArray = new JSONArray();
            JSONObject employeeObj = new JSONObject();

            jsonObj.put("route_sync_time", Common.getSystemCurrentDateTime());
            jsonObj.put("employee_id", empID);

            File file = new File(getActivity().getCacheDir(), prefs.getGPXFilePath() + ".gpx");

            if (file.exists()) {
                BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                BufferedReader bufRead = new BufferedReader(input);

                String myLine = null;
                while ((myLine = bufRead.readLine()) != null) {
                    String test[] = myLine.split("([,|])");
                    if (test.length == 3) {
                        employeeObj = new JSONObject();
                        employeeObj.put("latitude", test[0].replace("#", ""));
                        employeeObj.put("longitude", test[1]);
                        employeeObj.put("track_time", test[2]);

                        employeeItemArray.put(employeeObj);
                    }
                }

                jsonObj.put("daily_route", employeeItemArray);

                json = jsonObj.toString();

                bufRead.close();
            } else {
                jsonObj.put("daily_route", employeeItemArray);

                json = jsonObj.toString();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the track payload from DB location logs; only the first entry of the list is added,
     * and an empty list yields an empty daily_route array.
     */
    public String createJSONFromDB(long empID, ArrayList<EmployeeLocationLog> employeeLocationLogArrayList) {
        String json = "";
        try {
            JSONObject jsonObj = new JSONObject();
            JSONArray employeeItemArray = new JSONArray();
            JSONObject employeeObj = new JSONObject();

            jsonObj.put("route_sync_time", Common.getSystemCurrentDateTime());
            jsonObj.put("employee_id", empID);

            if (!employeeLocationLogArrayList.isEmpty()) {
                EmployeeLocationLog item = employeeLocationLogArrayList.get(0);
                employeeObj = new JSONObject();
                employeeObj.put("latitude", item.getLatitude());
                employeeObj.put("longitude", item.getLongitude());
                employeeObj.put("track_time", item.getUpdatedOn());

                employeeItemArray.put(employeeObj);
            }


            jsonObj.put("daily_route", employeeItemArray);

            json = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Option 0 shows sync text and anything else update text; the OK button starts the data sync
     * for 0, the product update for 1 or the customer update for 2, and other values start
     * nothing.
     */
    private void showSyncDialog(final int option) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_url);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_exit, 0, 0, 0);
        EditText edt = dialog.findViewById(R.id.edtPass);
        // The shared dialog_url layout also holds a password field and port settings, hidden here
        // so only the message and buttons show.
        edt.setVisibility(View.GONE);

        LinearLayout llSettings = dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.GONE);
        TextView txtExit = dialog.findViewById(R.id.txtDesc);
        txtExit.setVisibility(View.VISIBLE);

        if (option == 0) {
            dialog.setTitle(R.string.dialog_title_sync);
            txtTitle.setText(R.string.dialog_title_sync);
            txtExit.setText(R.string.sync_msg);
        } else {
            dialog.setTitle(R.string.dialog_title_update);
            txtTitle.setText(R.string.dialog_title_update);
            txtExit.setText(R.string.update_products_msg);
        }

        // 90% dialog width
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Example: a 1080 px wide screen gives a dialog width of 972 px.
        lp.width = (int) (metrics.widthPixels * 0.90f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        Button btt = dialog.findViewById(R.id.btnCancel);
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        btt = dialog.findViewById(R.id.btnDone);
        btt.setText(getResources().getString(R.string.ok));
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Connectivity is checked when OK is pressed, not when the dialog opens; offline,
                // only the network message shows and no task starts.
                if (!NetworkManager.isConnectedToNetwork(getActivity()))
                    AppToast.Show(getActivity(), getString(R.string.network_exception));
                else {
                    if (option == 0)
                        new asyncDataSync().execute();
                    else if (option == 1)
                        new asyncUpdateProducts().execute();
                    else if (option == 2)
                        new asyncUpdateCustomers().execute();
                }
            }
        });
        dialog.show();
    }
}
