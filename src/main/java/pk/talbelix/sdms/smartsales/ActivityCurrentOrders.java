/*
 * Shows a dashboard for the current employee, built from the locally stored sales dashboard
 * record. onCreate fills the summary labels, replaces the record's coordinates with the device's
 * current position and requests the map, so onMapReady can centre on and mark that spot. Three tab
 * buttons switch which layout is visible. The Order tab chains two background tasks: route records
 * are fetched, then the first record's date starts a customer sales load whose rows open a detail
 * screen. A Resync button posts locally queued daily routes and sales returns as JSON, together
 * with the last stored location.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.EmployeeCustomerSalesAdapter;
import pk.talbelix.sdms.smartsales.adapters.SpinnerEmployeeDatesAdapter;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.RouteMaster;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.dbml.SalesDashboardDBML;
import pk.talbelix.sdms.smartsales.dbml.SalesReturnDBML;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.parser.SalesResponse;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.LocationPushHelper;

/**
 * The activity is its own click listener for the three tab buttons and its own map callback, so
 * both onClick and onMapReady read the shared user field.
 */
public class ActivityCurrentOrders extends Activity implements View.OnClickListener, OnMapReadyCallback {


    private Button btnSummary;
    private Button btnLocation;
    private Button btnOrder;
    private Button btnNotification;
    private Button Resync;


    private LinearLayout linearSummaryView;
    private LinearLayout linearMapView;
    private LinearLayout linearOrderView;
    private LinearLayout linearNotificationView;

    private MapFragment mapFragment;
    private GoogleMap myGoogleMap;
    private MarkerOptions markerOptions;
    TextView lblEmployeeDesignation;
    TextView lblEmployeeName;
    TextView lblLastLogin, lblLastCustomer, lblLastAmount;
    private PreferencesHandler prefs;

    private SpinnerEmployeeDatesAdapter spinnerEmployeeDatesAdapter;
    private ArrayList<String> dateArrayList;
    private ArrayList<RouteMaster> routeMasterArrayList;
    TextView emptyHistory;
    private Spinner spinnerDates;

    private ListView listViewEmployeeDetail;
    private EmployeeCustomerSalesAdapter employeeCustomerSalesAdapter;
    /**
     * Written by MyAsyncGetCustomerSales on a background thread; starts empty, so a failed first
     * load still gives onPostExecute a non-null, empty map.
     */
    private HashMap<Integer, CustomerSales> customerSalesHashMap = new HashMap<Integer, CustomerSales>();

    private String selectedSpinnerDate = "";

    private EmployeeDBML employeeDBML;
    /**
     * Read once from the local dashboard table in onCreate; onMapReady and the Order tab both
     * depend on it already being set.
     */
    private SalesDashboard user;
    private SalesDashboardDBML dashboardDBML;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_orders);
        LocationPushHelper.push(this);
        linearSummaryView = (LinearLayout) findViewById(R.id.linearSummaryView);
        linearMapView = (LinearLayout) findViewById(R.id.linearMapView);
        linearOrderView = (LinearLayout) findViewById(R.id.linearOrderView);
        linearNotificationView = (LinearLayout) findViewById(R.id.linearNotificationView);

        btnSummary = (Button) findViewById(R.id.btnSummary);
        btnSummary.setOnClickListener(this);
        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);
        btnOrder = (Button) findViewById(R.id.btnOrder);
        btnOrder.setOnClickListener(this);

        prefs = new PreferencesHandler(this);
        employeeDBML = new EmployeeDBML(this);

        // Summary is the starting tab, so it starts visible and orange; onClick later paints
        // inactive tabs red_01.
        linearSummaryView.setVisibility(View.VISIBLE);
        btnSummary.setBackgroundColor(getResources().getColor(R.color.orange));

        dashboardDBML = new SalesDashboardDBML(this);
        user = dashboardDBML.getDashboard();


        lblEmployeeName = (TextView) findViewById(R.id.lblEployeeName);
        lblEmployeeDesignation = (TextView) findViewById(R.id.lblEmployeeDesignation);
        lblLastLogin = (TextView) findViewById(R.id.lblLastLogin);
        lblLastCustomer = (TextView) findViewById(R.id.lblLastCustomer);
        lblLastAmount = (TextView) findViewById(R.id.lblLastAmount);


        // Logs the raw dashboard values before formatting, so a blank or default field can be told
        // apart from a formatting problem.
        AppLog.Error("Employee ----", " " + user.getEmployeeName()
                + " " + user.getDesignationName()
                + " " + user.getLoginDateTime()
                + " " + user.getCustomerName()
                + " " + user.getAmount());

        lblEmployeeName.setText(" " + Common.formatTextFieldsCamelCase(user.getEmployeeName(), this, R.string.not_found));
        lblEmployeeDesignation.setText(" " + Common.formatTextFieldsCamelCase(user.getDesignationName(), this, R.string.not_found));
        // The default (never logged in) date time is shown as not found
        lblLastLogin.setText(" " + Common.formatTextFieldsCamelCase((user.getLoginDateTime().equals("0001-01-01T00:00:00") ? "" : Common.parseDateForEmployeeInfoWindow(user.getLoginDateTime())), this, R.string.not_found));
        lblLastCustomer.setText(" " + Common.formatTextFieldsCamelCase(user.getCustomerName(), this, R.string.not_found));
        lblLastAmount.setText(" " + Common.formatTextFieldsCamelCase(user.getAmount(), this, R.string.not_found));

        // The Location tab shows the employee where he is now.
        double[] here = Common.getCurrentlocation(this);
        // Index 0 is latitude and index 1 longitude; the values are stored as strings because the
        // bean holds them that way, and onMapReady parses them back with Double.valueOf, e.g.
        // 31.52 becomes "31.52" and back to 31.52.
        user.setEmployeeLatitude(String.valueOf(here[0]));
        user.setEmployeeLongitude(String.valueOf(here[1]));
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, which reads the coordinates set just above.
        mapFragment.getMapAsync(this);
        emptyHistory = (TextView) findViewById(R.id.emptyHistorySale);

        spinnerDates = (Spinner) findViewById(R.id.spinnerDates);
        listViewEmployeeDetail = (ListView) findViewById(R.id.listViewEmployeeDetail);

        Resync = (Button) findViewById(R.id.BtnReSync);

        // Each tap starts a new sync task; its non-cancelable progress dialog covers the screen
        // until the task finishes.
        Resync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyAsyncTaskSyncOrderNow().execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case shows one layout, hides the other three (the notification view included) and
        // paints its own button orange, the other two red_01.
        switch (v.getId()) {
            case R.id.btnSummary:
                AppLog.Error("Click ----", " Summary");
                linearSummaryView.setVisibility(View.VISIBLE);
                linearMapView.setVisibility(View.GONE);
                linearOrderView.setVisibility(View.GONE);
                linearNotificationView.setVisibility(View.GONE);

                btnSummary.setBackgroundColor(getResources().getColor(R.color.orange));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnOrder.setBackgroundColor(getResources().getColor(R.color.red_01));

                break;

            case R.id.btnLocation:
                AppLog.Error("Click ----", " Location");
                linearMapView.setVisibility(View.VISIBLE);
                linearSummaryView.setVisibility(View.GONE);
                linearOrderView.setVisibility(View.GONE);
                linearNotificationView.setVisibility(View.GONE);

                btnLocation.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSummary.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnOrder.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;

            case R.id.btnOrder:
                AppLog.Error("Click ----", " Order");
                linearOrderView.setVisibility(View.VISIBLE);
                linearMapView.setVisibility(View.GONE);
                linearSummaryView.setVisibility(View.GONE);
                linearNotificationView.setVisibility(View.GONE);
                btnOrder.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSummary.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                // Runs on every tap of the Order tab, so each return to this tab reloads routes
                // and sales from scratch.
                new MyAsyncGetRouteDateById().execute(user);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myGoogleMap = googleMap;

        // With no map instance there is nothing to configure, so the case is only logged.
        if (myGoogleMap != null) {
            Log.e("Map----------", "Map Loaded");

            markerOptions = new MarkerOptions();
            myGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            // The custom adapter supplies the body of the bubble shown when the marker is tapped.
            myGoogleMap.setInfoWindowAdapter(new ActivityCurrentOrders.MyInfoWindowAdapter());

            // Zoom 17 gives a street-level view around the employee's current position.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.valueOf(user.getEmployeeLatitude()),
                            Double.valueOf(user.getEmployeeLongitude()))).zoom(17.0F)
                    .build();

            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            markerOptions.position(new LatLng(Double.valueOf(user.getEmployeeLatitude()),
                    Double.valueOf(user.getEmployeeLongitude())));

            // The title is the employee name, which the info window adapter puts in its title
            // view; no snippet is set here.
            markerOptions.title(user.getEmployeeName());
            myGoogleMap.addMarker(markerOptions);
        } else {
            Log.e("Map----------", "Map is null");
        }
    }

    /**
     * Inflates one view in its constructor and refills that same view for every marker.
     * getInfoWindow returns null, so the map keeps its default frame and asks getInfoContents for
     * the contents.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.windowTitle));
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.windowSnippet));
            tvSnippet.setText(marker.getSnippet());
            ImageView empImage = ((ImageView) myContentsView.findViewById(R.id.windowImage));
            tvTitle.setText("" + marker.getTitle());

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

    }


    /**
     * Dialog shown in onPreExecute, network work in doInBackground, dialog dismissed and result
     * reported in onPostExecute on the main thread.
     */
    private class MyAsyncTaskSyncOrderNow extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog;
        private String json = "";
        /**
         * Overwritten in doInBackground with the employee table's last stored location before the
         * request is sent.
         */
        private double syncLatitude = 0, syncLongitude = 0;

        private LinkedList<DailyRoute> dailyRouteList;
        private ArrayList<SalesReturn> salesReturnArrayList;

        private Doctors doctorDBML;
        private SalesReturnDBML salesReturnDBML;
        private boolean isOrderSubmit = false;

        public MyAsyncTaskSyncOrderNow() {
            progressDialog = new ProgressDialog(ActivityCurrentOrders.this);
            progressDialog.setMessage("Please wait. We're updating your status .. ");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // This local user shadows the activity's dashboard field; the coordinates sent come
            // from the employee table, while the preference coordinates are only logged.
            User user = new User();
            user = employeeDBML.getEmployeeLastLocation();
            AppLog.Error("Sync User Id: " + prefs.getUserID() + " | " + Common.getSystemDate() + " | " + prefs.getCurrentLatitude()
                    + " | " + prefs.getCurrentLongitude());
            syncLatitude = user.getLastLatitude();
            syncLongitude = user.getLastLongitude();

            doctorDBML = new Doctors(ActivityCurrentOrders.this);
            salesReturnDBML = new SalesReturnDBML(ActivityCurrentOrders.this);

            dailyRouteList = new LinkedList<DailyRoute>();
            salesReturnArrayList = new ArrayList<SalesReturn>();

            // Only records the local tables mark for re-syncing are included; an empty queue still
            // produces a JSON payload and a request.
            dailyRouteList = doctorDBML.fetchDailyRouteTaskForReSyncing();
            AppLog.Error("DailyRoute ------------ Size: " + dailyRouteList.size());
            salesReturnArrayList = salesReturnDBML.getAllSalesReturnForReSync();
            AppLog.Error("SaleReturn ------------ Size: " + salesReturnArrayList.size());
            // The user id from preferences is cast to int before it goes into the payload.
            json = Common.createJSONForRunTimeSync((int) (prefs.getUserID()), dailyRouteList, salesReturnArrayList);
            AppLog.Debug("JSON Picture: " + json);

            AppLog.Debug("Sync Database network call!");
            try {

                ApiHelper api = new ApiHelper(ActivityCurrentOrders.this);

                AppLog.Debug("Params: " + json + " | " + syncLatitude + " | " + syncLongitude);

                JSONObject userObj = api.insertDailyRouteToReSync(json, syncLatitude, syncLongitude);

                AppLog.Debug("Response For Run Time Sync: " + userObj.toString());

                // Expects a response like {"Value":{"OrderSynced":true}}, which gives true; a
                // missing key, a wrong type or a network error ends in the catch block and gives
                // false.
                isOrderSubmit = new JSONObject(userObj.toString()).getJSONObject("Value").getBoolean("OrderSynced");
                AppLog.Information("OrderSubmitted  " + isOrderSubmit);

            } catch (Exception e) {
                isOrderSubmit = false;
                e.printStackTrace();

            }
            return isOrderSubmit;
        }

        @Override
        protected void onPostExecute(Boolean synced) {
            super.onPostExecute(synced);
            progressDialog.dismiss();
            // Only success gives feedback; on failure the dialog just closes and nothing is shown.
            if (synced) {
                Toast.makeText(getApplicationContext(), "Data Resynced", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First stage of the Order tab: fetches route records and hands the first record's date to the
     * customer sales task.
     */
    private class MyAsyncGetRouteDateById extends AsyncTask<SalesDashboard, Void, ArrayList<RouteMaster>> {

        private final ProgressDialog progressDialog;

        public MyAsyncGetRouteDateById() {
            progressDialog = new ProgressDialog(ActivityCurrentOrders.this);
            progressDialog.setMessage("Loading ..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<RouteMaster> doInBackground(SalesDashboard... params) {
            // Assigns the activity field from the background thread; onPostExecute uses its own
            // parameter of the same name, which is the value returned here.
            routeMasterArrayList = new ArrayList<RouteMaster>();
            DailyRouteResponse dailyRouteResponse = new DailyRouteResponse();

            try {
                // If the call throws, the empty list built above is returned, so onPostExecute
                // shows the no-history toast.
                routeMasterArrayList = dailyRouteResponse.getOrderMasterList();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return routeMasterArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<RouteMaster> routeMasterArrayList) {
            super.onPostExecute(routeMasterArrayList);
            progressDialog.dismiss();
            if (routeMasterArrayList.size() != 0) {

                // Only the first record's date goes on; with records dated A and B, only A is
                // passed to the next task.
                String[] dates = {routeMasterArrayList.get(0).getDate()};
                new ActivityCurrentOrders.MyAsyncGetCustomerSales().execute(dates);

            } else {
                AppToast.Show(ActivityCurrentOrders.this, "No route history found");
            }
        }
    }

    /**
     * Second stage of the Order tab: loads customer sales into the shared map and binds it to the
     * list.
     */
    private class MyAsyncGetCustomerSales extends AsyncTask<String, Void, HashMap<Integer, CustomerSales>> {


        private final ProgressDialog progressDialog;

        public MyAsyncGetCustomerSales() {
            progressDialog = new ProgressDialog(ActivityCurrentOrders.this);
            progressDialog.setMessage("Loading ..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected HashMap<Integer, CustomerSales> doInBackground(String... params) {

            try {
                Service1 service = new Service1(ActivityCurrentOrders.this);
                // Writes the activity field directly; if the call throws, the field keeps its
                // earlier contents, so the list shows the last successful load or an empty map.
                customerSalesHashMap = SalesResponse.getCurrentOrderDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return customerSalesHashMap;
        }

        @Override
        protected void onPostExecute(final HashMap<Integer, CustomerSales> customerSalesHashMap) {
            super.onPostExecute(customerSalesHashMap);
            progressDialog.dismiss();

            // A non-empty result hides the empty-history label and makes the rows clickable.
            if (customerSalesHashMap.size() != 0) {
                emptyHistory.setVisibility(View.INVISIBLE);

                employeeCustomerSalesAdapter = new EmployeeCustomerSalesAdapter(ActivityCurrentOrders.this,
                        R.layout.cell_employee_customer_stats_item,
                        customerSalesHashMap);

                listViewEmployeeDetail.setAdapter(employeeCustomerSalesAdapter);
                employeeCustomerSalesAdapter.notifyDataSetChanged();

                listViewEmployeeDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Rebuilds a list from the map's iteration order on each click and uses
                        // the clicked position as an index into it; for example, position 2 picks
                        // the third value iterated.
                        ArrayList<CustomerSales> salesArrayList = new ArrayList<CustomerSales>();

                        for (Map.Entry<Integer, CustomerSales> item : customerSalesHashMap.entrySet()) {
                            salesArrayList.add(item.getValue());
                        }

                        CustomerSales customerSales = salesArrayList.get(position);

                        Intent customerSalesDetailActivityIntent = new Intent(ActivityCurrentOrders.this, ActivityCustomerSalesDetailNew.class);
                        // The bean travels as an intent extra, so it must be Serializable or
                        // Parcelable for putExtra to accept it.
                        customerSalesDetailActivityIntent.putExtra("CUSTOMER_SALES", customerSales);
                        startActivity(customerSalesDetailActivityIntent);
                    }
                });
            } else {
                // An adapter over the empty map is still set, so rows from an earlier load are
                // cleared, and the label explains the blank list.
                emptyHistory.setVisibility(View.VISIBLE);
                emptyHistory.setText("" + getResources().getString(R.string.txt_empty_history));

                employeeCustomerSalesAdapter = new EmployeeCustomerSalesAdapter(ActivityCurrentOrders.this,
                        R.layout.cell_employee_customer_stats_item,
                        customerSalesHashMap);


                listViewEmployeeDetail.setAdapter(employeeCustomerSalesAdapter);
                employeeCustomerSalesAdapter.notifyDataSetChanged();

            }
        }
    }

}
