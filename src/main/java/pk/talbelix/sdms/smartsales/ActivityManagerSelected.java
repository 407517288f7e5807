/*
 * Shows one employee's details, taken from the SalesDashboard passed in the starting Intent under
 * "SALESDASHBOARD", across three panels: summary, map and market visits. Buttons switch the panels
 * by changing visibility and highlight colour. The map panel is filled once the map fragment calls
 * onMapReady, which centres on and marks the employee's coordinates. The market-visit panel
 * fetches a daily summary for one date on a background task through ApiHelper and
 * DailyRouteResponse, then lists it. Tapping a row opens ActivityManagerVisitCustomer. The date is
 * today's system date when the panel opens, or a date returned from DateActivity through
 * onActivityResult.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.ListViewDSAdapter;
import pk.talbelix.sdms.smartsales.bean.ManagerDs;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.picker.DateActivity;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * The activity is its own click listener for all four buttons and its own map callback, so onClick
 * and onMapReady must handle every view and map they are attached to.
 */
public class ActivityManagerSelected extends Activity implements View.OnClickListener, OnMapReadyCallback {

    private LinearLayout linearSummaryView, linearMapView, linearMarketVisit;
    private Button btnSummary, btnLocation, btnMarketVisit, btnSelectDate;
    /**
     * Set once in onCreate from the Intent extra and later read by onMapReady and the summary
     * task; the later steps assume the extra was supplied.
     */
    private SalesDashboard user;
    private TextView lblEmployeeName, lblEmployeeDesignation, emptyHistorySale;
    private ListViewDSAdapter listViewDSAdapter;
    private ListView listViewDailySummary;
    private MapFragment mapFragment;
    private GoogleMap myGoogleMap;
    private MarkerOptions markerOptions;
    /**
     * Reset to the system date each time the market-visit panel is opened.
     */
    private String currentDate;
    private PreferencesHandler preferencesHandler;
    /**
     * Passed to startActivityForResult and checked in onActivityResult, so only results coming
     * back from DateActivity are handled.
     */
    private final int REQUEST_CODE_PICK_DATE = 10;
    /**
     * Holds the last date returned by DateActivity; it is written only in onActivityResult.
     */
    private String pickedDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_selected);

        preferencesHandler = new PreferencesHandler(this);

        linearSummaryView = (LinearLayout) findViewById(R.id.linearSummaryView);
        linearMapView = (LinearLayout) findViewById(R.id.linearMapView);
        linearMarketVisit = (LinearLayout) findViewById(R.id.linearMarketVisit);

        btnSummary = (Button) findViewById(R.id.btnSummary);
        btnSummary.setOnClickListener(this);
        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);
        btnMarketVisit = (Button) findViewById(R.id.btnMarketVisit);
        btnMarketVisit.setOnClickListener(this);

        // Only the summary panel is forced visible here; the starting visibility of the other two
        // panels comes from the layout.
        linearSummaryView.setVisibility(View.VISIBLE);
        btnSummary.setBackgroundColor(getResources().getColor(R.color.orange));

        // Must run before anything that reads user; the map callback below arrives only after
        // onCreate returns, so user is already set when onMapReady runs.
        user = (SalesDashboard) getIntent().getSerializableExtra("SALESDASHBOARD");
        AppLog.Error("Employee ----", " " + user.getEmployeeName() + " " + user.getDesignationName() + " " + user.getEmployeeLatitude() + " " + user.getEmployeeLongitude());

        lblEmployeeName = (TextView) findViewById(R.id.lblEployeeName);
        lblEmployeeDesignation = (TextView) findViewById(R.id.lblEmployeeDesignation);

        lblEmployeeName.setText(" " + Common.formatTextFieldsCamelCase(user.getEmployeeName(), this, R.string.not_found));
        lblEmployeeDesignation.setText(" " + Common.formatTextFieldsCamelCase(user.getDesignationName(), this, R.string.not_found));

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(
                R.id.map);
        // The map is delivered asynchronously to onMapReady; until then myGoogleMap stays null.
        mapFragment.getMapAsync(this);

        btnSelectDate = (Button) findViewById(R.id.btnSelectDate);
        btnSelectDate.setOnClickListener(this);
        listViewDailySummary = (ListView) findViewById(R.id.listViewDailySummary);
        emptyHistorySale = (TextView) findViewById(R.id.emptyHistorySale);
    }

    @Override
    public void onClick(View v) {
        // Each panel case shows its own panel, hides the other two, colours its button orange and
        // the other two red_01; a new panel must be added to every case to keep them in step.
        switch (v.getId()) {
            case R.id.btnSummary:
                AppLog.Error("Click -------", " Summary");
                linearSummaryView.setVisibility(View.VISIBLE);
                linearMapView.setVisibility(View.GONE);
                linearMarketVisit.setVisibility(View.GONE);
                btnSummary.setBackgroundColor(getResources().getColor(R.color.orange));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnMarketVisit.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;

            case R.id.btnLocation:
                AppLog.Error("Click ------", " Location");
                linearMapView.setVisibility(View.VISIBLE);
                linearSummaryView.setVisibility(View.GONE);
                linearMarketVisit.setVisibility(View.GONE);
                btnLocation.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSummary.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnMarketVisit.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;

            case R.id.btnMarketVisit:
                AppLog.Error("Click -------", " DSS");
                linearMarketVisit.setVisibility(View.VISIBLE);
                linearSummaryView.setVisibility(View.GONE);
                linearMapView.setVisibility(View.GONE);
                btnMarketVisit.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSummary.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                // Opening this panel always resets the date to today and reloads, replacing any
                // date picked earlier.
                currentDate = Common.getSystemDate();
                btnSelectDate.setText(Common.parseDateForManagerDashboardButton(currentDate));

                // When offline, only a toast is shown and the list keeps whatever it showed
                // before.
                if (NetworkManager.isConnectedToNetwork(ActivityManagerSelected.this)) {
                    new MyAsyncTaskGetDailySummary().execute(currentDate);
                } else
                    AppToast.Show(ActivityManagerSelected.this, getString(R.string.network_exception));
                break;

            // The picked date comes back later through onActivityResult, which starts the reload.
            case R.id.btnSelectDate:
                showPickDateActivity();
                break;

            default:
                AppLog.Error("Click --------", " Default error");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myGoogleMap = googleMap;
        if (myGoogleMap != null) {
            Log.e("Map----------", "Map Loaded");

            markerOptions = new MarkerOptions();
            myGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            // The adapter is set before the marker is added, so the marker's popup uses the custom
            // layout from MyInfoWindowAdapter.
            myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());

            // Double.valueOf converts the employee's latitude and longitude; the camera animates
            // to that point at zoom level 17.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(Double.valueOf(user.getEmployeeLatitude()),
                            Double.valueOf(user.getEmployeeLongitude()))).zoom(17).build();

            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // The marker uses the same coordinates as the camera target and takes the employee
            // name as its title, which the info window then shows.
            markerOptions.position(new LatLng(Double.valueOf(user.getEmployeeLatitude()),
                    Double.valueOf(user.getEmployeeLongitude())));
            markerOptions.title(user.getEmployeeName());
            myGoogleMap.addMarker(markerOptions);
        } else {
            Log.e("Map----------", "Map is null");
        }
    }

    // Making Daily Summary API

    private class MyAsyncTaskGetDailySummary extends AsyncTask<String, Void, ArrayList<ManagerDs>> {
        /**
         * A new dialog is built for each task instance; it cannot be cancelled, so the screen
         * stays blocked until onPostExecute dismisses it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityManagerSelected.this);
        private ArrayList<ManagerDs> managerDsArrayList;
        /**
         * Set only by the catch in doInBackground; it lets onPostExecute tell a failed call apart
         * from an empty result, since both arrive as an empty list.
         */
        private boolean failed;

        public MyAsyncTaskGetDailySummary() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<ManagerDs> doInBackground(String... params) {
            // Starting with an empty list keeps the result non-null; a failure below is flagged and
            // reported as an error rather than as "no results".
            managerDsArrayList = new ArrayList<>();
            try {
                ApiHelper api = new ApiHelper(ActivityManagerSelected.this);
                // params[0] is the date string given to execute, either the system date or the
                // picked date; the employee id comes from the user passed in the Intent.
                JSONObject userObj = api.getManagerDailySummary(params[0], user.getEmployeeId());

                // On success the parser's list replaces the empty list created above.
                managerDsArrayList = DailyRouteResponse.getDailySummaryParser(userObj);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return managerDsArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<ManagerDs> managerDsList) {
            super.onPostExecute(managerDsList);
            progressDialog.dismiss();
            // Three outcomes: rows present, so bind the adapter and hide the empty label; no rows
            // and no failure, so show the empty label; failure, so hide the label and show a
            // toast.
            if (managerDsList.size() > 0) {
                AppLog.Error("Daily Summary-----------", " " + managerDsList.size());
                listViewDSAdapter = new ListViewDSAdapter(ActivityManagerSelected.this, managerDsList);
                listViewDailySummary.setAdapter(listViewDSAdapter);
                listViewDSAdapter.notifyDataSetChanged();
                listViewDailySummary.invalidate();
                emptyHistorySale.setVisibility(View.INVISIBLE);
                // The listener captures managerDsList from this run, so a tap maps its position to
                // the rows of the date that was last loaded.
                listViewDailySummary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ManagerDs managerDs = managerDsList.get(position);
                        Intent intent = new Intent(ActivityManagerSelected.this, ActivityManagerVisitCustomer.class);
                        // ActivityManagerVisitCustomer reads this value back with getIntExtra
                        // under the same "MASTERID" key.
                        intent.putExtra("MASTERID", managerDs.getMasterId());
                        startActivity(intent);
                    }
                });
            } else {
                emptyHistorySale.setVisibility(failed ? View.INVISIBLE : View.VISIBLE);
                if (failed)
                    AppToast.Show(ActivityManagerSelected.this, "Unable to load market visits");
                // Clearing the adapter removes rows from a previously loaded date, so stale
                // results are not shown under the new date.
                listViewDailySummary.setAdapter(null);
            }

        }
    }

    // Show Picker Date Activity

    private void showPickDateActivity() {
        Intent pickDateActivityIntent = new Intent(this, DateActivity.class);
        // Sends the button's displayed text, which is the formatted label and not the raw date
        // string used for the API call.
        pickDateActivityIntent.putExtra("PREVIOUS_DATE", btnSelectDate.getText().toString());
        startActivityForResult(pickDateActivityIntent, REQUEST_CODE_PICK_DATE);
    }

    // get Picked Date Activity

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_PICK_DATE && resultCode == RESULT_OK) {
            // The "Date" extra is used unformatted for the API call and formatted only for the
            // button label.
            pickedDate = data.getStringExtra("Date");

            AppLog.Error("Picked date ------", " " + pickedDate);

            if (NetworkManager.isConnectedToNetwork(ActivityManagerSelected.this)) {
                new MyAsyncTaskGetDailySummary().execute(pickedDate);
                // The label changes only when a fetch is actually started, so when offline the
                // button keeps showing the last loaded date.
                btnSelectDate.setText(Common.parseDateForManagerDashboardButton(pickedDate));
            } else
                AppToast.Show(ActivityManagerSelected.this, getString(R.string.network_exception));
        }
    }

    // Info window Start

    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * A single view is inflated once per adapter and reused and refilled on every
         * getInfoContents call.
         */
        private final View myContentsView;

        MyInfoWindowAdapter() {
            // Inflated without a parent because the map, not a view group, hosts the info window
            // content.
            myContentsView = getLayoutInflater().inflate(
                    R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = ((TextView) myContentsView
                    .findViewById(R.id.windowTitle));
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = ((TextView) myContentsView
                    .findViewById(R.id.windowSnippet));
            // The employee marker added in onMapReady has no snippet set.
            tvSnippet.setText(marker.getSnippet());
            ImageView view = (ImageView) myContentsView
                    .findViewById(R.id.windowImage);
            tvTitle.setText("" + marker.getTitle());

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map fall back to getInfoContents inside its default frame.
            return null;
        }

    }

}
