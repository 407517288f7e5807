/*
 * Shows one employee's details from a SalesDashboard passed in the launching Intent, split across
 * four tabs. The tabs are a summary, a map marker at the employee's last position, a per-date
 * customer sales list, and a road-snapped route for a chosen day. The tab buttons share one click
 * handler that shows one content panel and hides the rest. The sales and route tabs each load data
 * through AsyncTasks that call ApiHelper in the background and then fill the UI in onPostExecute.
 * The sales tab chains two tasks: it fetches the route dates first, and a spinner selection then
 * fetches that date's sales. The route tab fetches raw GPS points, tries to snap them to roads
 * over HTTP, and draws whichever path it got.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.EmployeeCustomerSalesAdapter;
import pk.talbelix.sdms.smartsales.adapters.SpinnerEmployeeDatesAdapter;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.bean.EmployeeRoutePoint;
import pk.talbelix.sdms.smartsales.bean.RouteMaster;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.parser.SalesResponse;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityEmployeeSelected extends Activity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Summary labels filled once in onCreate from the dashboard record; emptyHistory is the
     * message shown when a chosen date has no sales.
     */
    TextView lblEmployeeName, lblEmployeeDesignation, lblLastLogin, lblLastCustomer, lblLastAmount, emptyHistory;
    /**
     * Employee record from the Intent; every later network call takes the employee id from it, so
     * it must be set before any tab loads data.
     */
    private SalesDashboard user;
    private LinearLayout linearSummaryView, linearMapView, linearOrderView, linearNotificationView, linearRouteView;
    private Button btnSummary, btnOrder, btnRoute, btnLocation, btnNotification;
    private MapFragment mapFragment;
    private GoogleMap myGoogleMap;
    private MarkerOptions markerOptions;
    private ListView listViewEmployeeDetail;
    private Spinner spinnerDates;
    private SpinnerEmployeeDatesAdapter spinnerEmployeeDatesAdapter;
    private EmployeeCustomerSalesAdapter employeeCustomerSalesAdapter;
    private ArrayList<RouteMaster> routeMasterArrayList;
    private ArrayList<String> dateArrayList;
    /**
     * Sales for the selected spinner date, keyed by Integer. The spinner listener clears it and
     * the sales task replaces it, so it only holds the latest fetched date.
     */
    private HashMap<Integer, CustomerSales> customerSalesHashMap = new HashMap<>();
    /**
     * The chosen spinner date converted back by Common.parseDateForEmployeeCustomeSale into the
     * format the sales request is sent with.
     */
    private String selectedSpinnerDate = "";

    // Route tracking
    private static final SimpleDateFormat ROUTE_SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Sent as the key query parameter on each snapToRoads request.
     */
    private static final String ROADS_API_KEY = "YOUR_ROADS_API_KEY";
    private TextView txtRouteDatePicker, btnViewRoute;
    private MapFragment mapRouteFragment;
    private GoogleMap routeGoogleMap;
    /**
     * Day whose route is loaded, kept as yyyy-MM-dd so ROUTE_SDF can parse it back when the date
     * picker opens.
     */
    private String routeDate;
    /**
     * Written by the route task's background step and read by its onPostExecute; null means
     * snapping was skipped or failed, and drawRoute then uses the raw points.
     */
    private ArrayList<LatLng> snappedRoutePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_selected);

        linearSummaryView = findViewById(R.id.linearSummaryView);
        linearMapView = findViewById(R.id.linearMapView);
        linearOrderView = findViewById(R.id.linearOrderView);
        linearNotificationView = findViewById(R.id.linearNotificationView);

        btnSummary = findViewById(R.id.btnSummary);
        btnSummary.setOnClickListener(this);
        btnLocation = findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);
        btnOrder = findViewById(R.id.btnOrder);
        btnOrder.setOnClickListener(this);
        btnRoute = findViewById(R.id.btnRoute);
        btnRoute.setOnClickListener(this);

        linearSummaryView.setVisibility(View.VISIBLE);
        btnSummary.setBackgroundColor(getResources().getColor(R.color.orange));

        // Dereferenced right below and again in onMapReady and in every task, so the activity
        // needs this extra to be present.
        user = (SalesDashboard) getIntent().getSerializableExtra("SALESDASHBOARD");

        lblEmployeeName = findViewById(R.id.lblEployeeName);
        lblEmployeeDesignation = findViewById(R.id.lblEmployeeDesignation);
        lblLastLogin = findViewById(R.id.lblLastLogin);
        lblLastCustomer = findViewById(R.id.lblLastCustomer);
        lblLastAmount = findViewById(R.id.lblLastAmount);

        AppLog.Error("Employee ----", " " + user.getEmployeeName() + " " + user.getDesignationName() + " " + user.getLoginDateTime() + " " + user.getCustomerName() + " " + user.getAmount());

        lblEmployeeName.setText(" " + Common.formatTextFieldsCamelCase(user.getEmployeeName(), ActivityEmployeeSelected.this, R.string.not_found));
        lblEmployeeDesignation.setText(" " + Common.formatTextFieldsCamelCase(user.getDesignationName(), ActivityEmployeeSelected.this, R.string.not_found));
        // A login time equal to this fixed minimum timestamp is treated as no login and becomes an
        // empty string instead of being parsed as a date.
        lblLastLogin.setText(" " + Common.formatTextFieldsCamelCase(user.getLoginDateTime().equals("0001-01-01T00:00:00") ? "" : Common.parseDateForEmployeeInfoWindow(user.getLoginDateTime()), ActivityEmployeeSelected.this, R.string.not_found));
        lblLastCustomer.setText(" " + Common.formatTextFieldsCamelCase(user.getCustomerName(), ActivityEmployeeSelected.this, R.string.not_found));
        lblLastAmount.setText(" " + Common.formatTextFieldsCamelCase(user.getAmount(), ActivityEmployeeSelected.this, R.string.not_found));

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Map setup continues asynchronously in this class's onMapReady once the fragment's map is
        // available.
        mapFragment.getMapAsync(this);

        emptyHistory = findViewById(R.id.emptyHistorySale);
        spinnerDates = findViewById(R.id.spinnerDates);
        listViewEmployeeDetail = findViewById(R.id.listViewEmployeeDetail);

        // Route tracking views
        linearRouteView = findViewById(R.id.linearRouteView);
        txtRouteDatePicker = findViewById(R.id.txtRouteDatePicker);
        btnViewRoute = findViewById(R.id.btnViewRoute);

        // The route date starts as the system date and must match ROUTE_SDF's yyyy-MM-dd pattern,
        // or pickRouteDate cannot parse it and shows no dialog.
        routeDate = Common.getSystemDate();
        txtRouteDatePicker.setText(routeDate);
        txtRouteDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { pickRouteDate(); }
        });
        btnViewRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { loadEmployeeRoute(); }
        });

        mapRouteFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapRoute);
        // The route map gets its own callback. Until it fires, routeGoogleMap stays null and
        // loadEmployeeRoute and drawRoute do nothing.
        mapRouteFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                routeGoogleMap = gMap;
                routeGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            }
        });

        // Pre-select the Location tab when the caller asks for it
        if ("LOCATION".equals(getIntent().getStringExtra("OPEN_TAB"))) {
            // performClick runs onClick at once, so the map panel is visible as soon as the
            // activity starts, even before onMapReady has placed the marker.
            btnLocation.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case shows one panel and hides the others, then marks its own button orange and the
        // rest red_01. Adding a tab means updating every case so the panels stay exclusive.
        switch (v.getId()) {
            case R.id.btnSummary:
                AppLog.Error("Click ----", " Summary");
                linearSummaryView.setVisibility(View.VISIBLE);
                linearMapView.setVisibility(View.GONE);
                linearOrderView.setVisibility(View.GONE);
                linearNotificationView.setVisibility(View.GONE);
                linearRouteView.setVisibility(View.GONE);
                btnSummary.setBackgroundColor(getResources().getColor(R.color.orange));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnOrder.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnRoute.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;

            case R.id.btnLocation:
                AppLog.Error("Click ----", " Location");
                linearMapView.setVisibility(View.VISIBLE);
                linearSummaryView.setVisibility(View.GONE);
                linearOrderView.setVisibility(View.GONE);
                linearNotificationView.setVisibility(View.GONE);
                linearRouteView.setVisibility(View.GONE);
                btnLocation.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSummary.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnOrder.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnRoute.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;

            case R.id.btnOrder:
                AppLog.Error("Click ----", " Order");
                linearOrderView.setVisibility(View.VISIBLE);
                linearMapView.setVisibility(View.GONE);
                linearSummaryView.setVisibility(View.GONE);
                linearNotificationView.setVisibility(View.GONE);
                linearRouteView.setVisibility(View.GONE);
                btnOrder.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSummary.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnRoute.setBackgroundColor(getResources().getColor(R.color.red_01));
                // Each tap on the Order tab starts a new date fetch, which rebuilds the spinner
                // and its listener from scratch.
                new MyAsyncGetRouteDateById().execute(user);
                break;

            case R.id.btnRoute:
                AppLog.Error("Click ----", " Route");
                linearRouteView.setVisibility(View.VISIBLE);
                linearMapView.setVisibility(View.GONE);
                linearSummaryView.setVisibility(View.GONE);
                linearOrderView.setVisibility(View.GONE);
                linearNotificationView.setVisibility(View.GONE);
                btnRoute.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSummary.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnOrder.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Fires once from the getMapAsync call in onCreate.
        myGoogleMap = googleMap;
        if (myGoogleMap != null) {
            Log.e("Map----------", "Map Loaded");
            markerOptions = new MarkerOptions();
            myGoogleMap.getUiSettings().setMapToolbarEnabled(false);

            myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());

            // Double.valueOf throws on a non-numeric string, so the employee's latitude and
            // longitude must be numeric text. A target zoom of 17 frames the street around the
            // point.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(Double.valueOf(user.getEmployeeLatitude()), Double.valueOf(user.getEmployeeLongitude()))).zoom(17).build();
            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            markerOptions.position(new LatLng(Double.valueOf(user.getEmployeeLatitude()), Double.valueOf(user.getEmployeeLongitude())));
            markerOptions.title(user.getEmployeeName());
            myGoogleMap.addMarker(markerOptions);

        } else {
            Log.e("Map----------", "Map is null");
        }
    }

    /**
     * Returning null from getInfoWindow keeps the default window frame and uses getInfoContents
     * for its body. One inflated view is reused for every marker, and its title and snippet are
     * overwritten on each call.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView tvTitle = myContentsView.findViewById(R.id.windowTitle);
            tvTitle.setText(marker.getTitle());

            TextView tvSnippet = myContentsView.findViewById(R.id.windowSnippet);
            tvSnippet.setText(marker.getSnippet());

            ImageView view = myContentsView.findViewById(R.id.windowImage);

            tvTitle.setText("" + marker.getTitle());

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

    }

    /**
     * Fetches the employee's route days, then turns them into spinner entries. Picking an entry
     * starts MyAsyncGetCustomerSales for that day.
     */
    private class MyAsyncGetRouteDateById extends AsyncTask<SalesDashboard, Void, ArrayList<RouteMaster>> {

        private final ProgressDialog progressDialog;

        public MyAsyncGetRouteDateById() {
            progressDialog = new ProgressDialog(ActivityEmployeeSelected.this);
            progressDialog.setMessage("Loading ..");
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<RouteMaster> doInBackground(SalesDashboard... params) {

            // The field is reset before the request, so a failed call or parse still returns an
            // empty list, and onPostExecute shows the no-history toast.
            routeMasterArrayList = new ArrayList<>();
            try {
                ApiHelper api = new ApiHelper(ActivityEmployeeSelected.this);
                JSONObject userObj = api.getRouteDateByIdTest(params[0].getEmployeeId());

                routeMasterArrayList = DailyRouteResponse.getRouteMasterList(userObj);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return routeMasterArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<RouteMaster> routeMasterArrayList) {
            super.onPostExecute(routeMasterArrayList);
            progressDialog.dismiss();

            // An empty list leaves any earlier spinner adapter and listener in place and only
            // shows the toast.
            if (routeMasterArrayList.size() != 0) {

                dateArrayList = new ArrayList<>();
                for (RouteMaster items : routeMasterArrayList) {
                    // Each route date is reformatted for display. The listener below converts the
                    // displayed text back before sending it to the server.
                    String date = Common.parseDateForEmployeeSpinner(items.getDate());
                    dateArrayList.add(date);
                }

                spinnerEmployeeDatesAdapter = new SpinnerEmployeeDatesAdapter(ActivityEmployeeSelected.this, dateArrayList);
                spinnerDates.setAdapter(spinnerEmployeeDatesAdapter);
                spinnerEmployeeDatesAdapter.notifyDataSetChanged();

                // Android normally reports the initial selection after an adapter is set, so the
                // first date's sales load without a tap. Each later selection clears the map and
                // starts a new sales fetch.
                spinnerDates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        customerSalesHashMap.clear();

                        selectedSpinnerDate = Common.parseDateForEmployeeCustomeSale(dateArrayList.get(position));
                        Log.e("SelectedDate ----", " " + selectedSpinnerDate);

                        new MyAsyncGetCustomerSales().execute(selectedSpinnerDate);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } else {
                AppToast.Show(ActivityEmployeeSelected.this,
                        "No route history found");
            }

        }
    }

    /**
     * Loads sales for one date string passed as params[0] for the current employee. It fills
     * customerSalesHashMap and binds the result to the list view.
     */
    private class MyAsyncGetCustomerSales extends AsyncTask<String, Void, HashMap<Integer, CustomerSales>> {

        private final ProgressDialog progressDialog;

        public MyAsyncGetCustomerSales() {
            progressDialog = new ProgressDialog(ActivityEmployeeSelected.this);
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
                ApiHelper api = new ApiHelper(ActivityEmployeeSelected.this);
                JSONObject userObj = api.getCustomerSales(params[0], user.getEmployeeId());
                AppLog.Error("JSON------", " " + userObj.toString());
                // If the request or parse throws, the field keeps whatever it held before, which
                // is the map the spinner listener just cleared. The empty branch in onPostExecute
                // then runs.
                customerSalesHashMap = SalesResponse.parseSalesList(userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return customerSalesHashMap;
        }

        @Override
        protected void onPostExecute(final HashMap<Integer, CustomerSales> customerSalesHashMap) {
            super.onPostExecute(customerSalesHashMap);
            progressDialog.dismiss();

            // Both branches rebind the adapter, so rows from a previously selected date are
            // replaced even when the new date has none.
            if (customerSalesHashMap.size() != 0) {
                emptyHistory.setVisibility(View.INVISIBLE);

                employeeCustomerSalesAdapter = new EmployeeCustomerSalesAdapter(ActivityEmployeeSelected.this, R.layout.cell_employee_customer_stats_item, customerSalesHashMap);
                listViewEmployeeDetail.setAdapter(employeeCustomerSalesAdapter);
                employeeCustomerSalesAdapter.notifyDataSetChanged();


                listViewEmployeeDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayList<CustomerSales> salesArrayList = new ArrayList<>();

                        // The tapped row is resolved by position against the map's values in
                        // iteration order, then sent to the detail screen as the CUSTOMER_SALES
                        // extra.
                        for (Map.Entry<Integer, CustomerSales> item : customerSalesHashMap.entrySet()) {
                            salesArrayList.add(item.getValue());
                        }

                        CustomerSales customerSales = salesArrayList.get(position);

                        Intent customerSalesDetailActivityIntent = new Intent(ActivityEmployeeSelected.this, ActivityCustomerSalesDetailNew.class);
                        customerSalesDetailActivityIntent.putExtra("CUSTOMER_SALES", customerSales);
                        startActivity(customerSalesDetailActivityIntent);
                    }
                });

            } else {
                emptyHistory.setVisibility(View.VISIBLE);
                emptyHistory.setText("" + getResources().getString(R.string.txt_empty_history));
                employeeCustomerSalesAdapter = new EmployeeCustomerSalesAdapter(ActivityEmployeeSelected.this, R.layout.cell_employee_customer_stats_item, customerSalesHashMap);
                listViewEmployeeDetail.setAdapter(employeeCustomerSalesAdapter);
                employeeCustomerSalesAdapter.notifyDataSetChanged();
            }
        }
    }

    // ---- Route tracking helpers ----

    private void pickRouteDate() {
        // Opens a date picker preset to the current routeDate. If routeDate does not parse, the
        // exception is logged and no dialog appears.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(ROUTE_SDF.parse(routeDate));
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int day) {
                    // DatePicker months are zero-based, hence month + 1, so month index 2 is
                    // written as 03. The %02d padding keeps the result parseable by ROUTE_SDF on
                    // the next open.
                    routeDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                    txtRouteDatePicker.setText(routeDate);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            AppLog.Error("pickRouteDate: " + e.getMessage());
        }
    }

    private void loadEmployeeRoute() {
        // Tapping View Route before the route map is ready does nothing, because drawing needs
        // routeGoogleMap.
        if (routeGoogleMap == null) return;
        new MyAsyncLoadEmployeeRoute().execute();
    }

    /**
     * Runs the route request and road snapping off the UI thread, then passes both raw points and
     * snapped path to drawRoute.
     */
    private class MyAsyncLoadEmployeeRoute extends AsyncTask<Void, Void, ArrayList<EmployeeRoutePoint>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityEmployeeSelected.this);
            progressDialog.setMessage("Loading route...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<EmployeeRoutePoint> doInBackground(Void... voids) {
            ArrayList<EmployeeRoutePoint> list = new ArrayList<>();
            // Cleared first so a snapped path from an earlier date is never drawn with a new
            // date's points if this run fails.
            snappedRoutePath = null;
            try {
                ApiHelper api = new ApiHelper(ActivityEmployeeSelected.this);
                // The response's Value array holds one object per tracked point, with latitude,
                // longitude and trackTime keys.
                JSONArray arr = api.getEmployeeDayRouteLocation(
                        user.getEmployeeId(), routeDate).getJSONArray("Value");
                for (int i = 0; i < arr.length(); i++) {
                    org.json.JSONObject o = arr.getJSONObject(i);
                    EmployeeRoutePoint p = new EmployeeRoutePoint();
                    // org.json's optDouble yields NaN for a missing or non-numeric field, and
                    // optString yields an empty string, so a malformed point does not stop the
                    // loop.
                    p.latitude = o.optDouble("latitude");
                    p.longitude = o.optDouble("longitude");
                    p.trackTime = o.optString("trackTime");
                    list.add(p);
                }
                // Snapping is skipped for an empty day, leaving snappedRoutePath null.
                if (!list.isEmpty()) {
                    snappedRoutePath = snapToRoads(list);
                }
            } catch (Exception e) {
                AppLog.Error("MyAsyncLoadEmployeeRoute: " + e.getMessage());
            }
            // Any exception still returns the points parsed so far, possibly none, so drawRoute
            // either shows a partial raw route or the no-data toast.
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<EmployeeRoutePoint> list) {
            // The dialog is created in onPreExecute rather than the constructor, hence the null
            // check.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            drawRoute(list, snappedRoutePath);
        }
    }

    // Snap route points to real roads via Google Roads API (max 100 pts/call).
    // Returns snapped LatLng list, or null if the call failed.
    private ArrayList<LatLng> snapToRoads(ArrayList<EmployeeRoutePoint> points) {
        // Each request sends at most 100 points, and windows start every 99 points, so the last
        // point of one window is the first of the next. With 250 points the windows are 0-99,
        // 99-198 and 198-249. Snapped results from every window are appended in order into one
        // list.
        ArrayList<LatLng> snapped = new ArrayList<>();
        try {
            for (int i = 0; i < points.size(); i += 99) { // 99-step keeps chunks overlapping
                // The window is cut short at the end of the list. The last window may therefore
                // hold fewer than 100 points.
                int end = Math.min(i + 100, points.size());
                StringBuilder path = new StringBuilder();
                for (int j = i; j < end; j++) {
                    EmployeeRoutePoint p = points.get(j);
                    if (j > i) path.append("|");
                    // Points are written as lat,lng pairs joined by |, then URL-encoded as a whole
                    // below, so the separators reach the server escaped.
                    path.append(p.latitude).append(",").append(p.longitude);
                }
                // With interpolate=true the service can return extra points along the road between
                // inputs, so the snapped list can be longer than the input.
                String urlStr = "https://roads.googleapis.com/v1/snapToRoads?interpolate=true&key="
                        + ROADS_API_KEY + "&path="
                        + java.net.URLEncoder.encode(path.toString(), "UTF-8");
                java.net.HttpURLConnection conn =
                        (java.net.HttpURLConnection) new java.net.URL(urlStr).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // On a non-200 code the error body is read instead, so its text can be logged.
                // That body has no snappedPoints, which leads to the null return below.
                int code = conn.getResponseCode();
                StringBuilder sb = new StringBuilder();
                try {
                    java.io.InputStream is = (code == 200) ? conn.getInputStream() : conn.getErrorStream();
                    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) sb.append(line);
                    } finally {
                        reader.close();
                    }
                } finally {
                    // Reader and connection are closed in nested finally blocks so a failed read
                    // still releases the connection before the exception reaches the outer catch.
                    conn.disconnect();
                }
                org.json.JSONObject json = new org.json.JSONObject(sb.toString());
                // One failed window discards the whole result, including windows already snapped.
                // drawRoute then falls back to the raw points for the entire day.
                if (!json.has("snappedPoints")) {
                    AppLog.Error("snapToRoads: no snappedPoints - " + sb);
                    return null;
                }
                org.json.JSONArray snappedArr = json.getJSONArray("snappedPoints");
                for (int k = 0; k < snappedArr.length(); k++) {
                    org.json.JSONObject loc = snappedArr.getJSONObject(k).getJSONObject("location");
                    snapped.add(new LatLng(loc.getDouble("latitude"), loc.getDouble("longitude")));
                }
                // Stops once the window reached the last point. Without this, 100 points would
                // produce a second request holding only point 99, because i = 99 is still below
                // the size.
                if (end >= points.size()) break;
            }
            return snapped;
        } catch (Exception e) {
            AppLog.Error("snapToRoads: " + e.getMessage());
            return null;
        }
    }

    private void drawRoute(ArrayList<EmployeeRoutePoint> list, ArrayList<LatLng> snappedPath) {
        if (routeGoogleMap == null) return;
        // Clearing first removes the previous date's polyline and markers before drawing or before
        // showing the empty-day toast.
        routeGoogleMap.clear();
        if (list.isEmpty()) {
            AppToast.Show(this, "No route data for " + routeDate);
            return;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions().width(6).color(Color.parseColor("#2563EB"));

        // The polyline follows the snapped path when one exists and is non-empty; otherwise it
        // joins the raw points in the order received.
        if (snappedPath != null && !snappedPath.isEmpty()) {
            for (LatLng latLng : snappedPath) {
                polylineOptions.add(latLng);
                boundsBuilder.include(latLng);
            }
        } else {
            for (EmployeeRoutePoint p : list) {
                LatLng latLng = new LatLng(p.latitude, p.longitude);
                polylineOptions.add(latLng);
                boundsBuilder.include(latLng);
            }
        }
        routeGoogleMap.addPolyline(polylineOptions);

        // Raw points are always drawn as markers titled with their track time, even when the line
        // is snapped. The first is green, the last red and the rest azure; a single point is
        // green, because i == 0 is tested first.
        for (int i = 0; i < list.size(); i++) {
            EmployeeRoutePoint p = list.get(i);
            LatLng latLng = new LatLng(p.latitude, p.longitude);
            // Raw points are added to the bounds too, so every marker is framed even where the
            // snapped line runs away from them.
            boundsBuilder.include(latLng);
            float hue;
            if (i == 0) hue = BitmapDescriptorFactory.HUE_GREEN;
            else if (i == list.size() - 1) hue = BitmapDescriptorFactory.HUE_RED;
            else hue = BitmapDescriptorFactory.HUE_AZURE;
            routeGoogleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(p.trackTime)
                    .icon(BitmapDescriptorFactory.defaultMarker(hue)));
        }

        try {
            // newLatLngBounds with padding throws if the map has not been laid out yet. The catch
            // then centres on the first raw point at zoom 14, which exists because the empty list
            // already returned.
            routeGoogleMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
        } catch (Exception e) {
            EmployeeRoutePoint first = list.get(0);
            routeGoogleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(first.latitude, first.longitude), 14));
        }
    }

}
