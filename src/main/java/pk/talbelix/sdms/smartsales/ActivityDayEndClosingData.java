/*
 * Shows the end-of-day summary for the employee and lets them resend the day's unsynced records to
 * the server. onCreate fills the summary from Intent extras, local database counts and stored
 * preferences, and sets three progress bars through parsePercent. It marks four check icons as
 * done only when no daily route tasks or sales returns are left to sync. The re-sync button runs
 * asyncData, which gathers the pending record sets in the background, posts them as one JSON
 * payload with the last known location, and reports the server's orderSynced flag in a toast. The
 * login button opens the login screen and closes this one.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import pk.talbelix.sdms.smartsales.bean.AreaFence;
import pk.talbelix.sdms.smartsales.bean.CheckListMaster;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.Expense;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.bean.Pharmacy;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.dbml.AreaFenceDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListMasterDBML;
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

public class ActivityDayEndClosingData extends Activity {

    private EditText LoginTime, LogoutTime, TotalOrdersSynced, TotalAmount;
    private Button btnLogin;
    private ImageView imgCheckOrdersSynced, imgCheckOrdersBooked, imgCheckProductsSold, imgCheckOutlets;
    private ProgressBar progressTodaysTarget, progressLastDaysTarget, progressMonthlyTarget;
    private TextView employeeName, syncedDate, txtTotalOrderBooked, txtTotalProductSold, txtTotalOutlet, txtTodaysTargetAchieved, txtLastDaysTargetAchieved, txtMonthlyTarget, txtTotalOrderSynced, txtTotalAmount, txtSignOff;
    /**
     * Position sent with the sync request. It stays 0.0 until doInBackground copies it from the
     * employee's stored last location.
     */
    private double syncLatitude = 0.0d, syncLongitude = 0.0d;
    private LinkedList<DailyRoute> dailyRouteList;
    private ArrayList<User> employeeGPSLogList, employeeNetworkLogList;
    private ArrayList<Expense> expenseList;
    private OutletDBML outletDB;
    private ArrayList<Pharmacy> pharmaList;
    private ArrayList<Outlet> outletList;
    private ArrayList<CheckListMaster> checkListMasterArrayList;
    private CheckListMasterDBML checkListMasterDBML;
    private LinkedList<String> uriPathList;
    private ArrayList<SalesReturn> salesReturnArrayList;
    private ExpenseDBML expenseDBML;
    private RouteMasterDBML routeMasterDB;
    private RouteDetailDBML routeDetailDB;
    private SalesReturnDBML salesReturnDBML;
    private EmployeeDBML employeeDBML;
    private PharmacyDBML pharmacyDBML;
    private Button btnSync;
    private RouteMasterDBML routeMasterDBML;
    private OutletDBML outletDBML;
    private AreaFenceDBML areaFenceDBML;
    private ArrayList<AreaFence> areaFenceArrayList;
    private Doctors doctorDBML;
    private PreferencesHandler prefs;
    Service1 api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_end_closing_data);
        dailyRouteList = new LinkedList<>();
        employeeGPSLogList = new ArrayList<>();
        employeeNetworkLogList = new ArrayList<>();
        expenseList = new ArrayList<>();
        pharmaList = new ArrayList<>();
        outletList = new ArrayList<>();
        salesReturnArrayList = new ArrayList<>();

        expenseDBML = new ExpenseDBML(this);
        routeMasterDB = new RouteMasterDBML(this);
        routeDetailDB = new RouteDetailDBML(this);
        pharmacyDBML = new PharmacyDBML(this);
        outletDB = new OutletDBML(this);
        salesReturnDBML = new SalesReturnDBML(this);
        employeeDBML = new EmployeeDBML(this);
        areaFenceDBML = new AreaFenceDBML(this);
        areaFenceArrayList = new ArrayList<>();
        prefs = new PreferencesHandler(this);

        doctorDBML = new Doctors(this);
        checkListMasterDBML = new CheckListMasterDBML(this);
        uriPathList = new LinkedList<>();
        checkListMasterArrayList = new ArrayList<>();

        routeMasterDBML = new RouteMasterDBML(this);
        outletDBML = new OutletDBML(this);

        txtTotalOrderSynced = findViewById(R.id.txtTotalOrderSynced);
        txtTotalOrderBooked = findViewById(R.id.txtTotalOrderBooked);
        txtTotalProductSold = findViewById(R.id.txtTotalProductSold);
        txtTotalOutlet = findViewById(R.id.txtTotalOutlet);
        txtTodaysTargetAchieved = findViewById(R.id.txtTodaysTargetAchieved);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtLastDaysTargetAchieved = findViewById(R.id.txtLastDaysTargetAchieved);
        txtMonthlyTarget = findViewById(R.id.txtMonthlyTarget);
        employeeName = findViewById(R.id.txtEmployeeName);
        syncedDate = findViewById(R.id.txtSyncDate);
        // The extras are optional; without them the synced-orders, employee name and sync date
        // fields keep their layout text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String totalOutlet = extras.getString("TotalSales");
            extras.getFloat("TotalSales");
            txtTotalOrderSynced.setText(totalOutlet);
            String empName = extras.getString("EmployeeName");
            // The name is uppercased with the device locale, and a missing name shows as empty
            // text.
            employeeName.setText(empName != null ? empName.toUpperCase(Locale.getDefault()) : "");
            syncedDate.setText(extras.getString("syncDate"));
        }
        // Booked orders, products sold, outlet count and amount are read from the local database
        // once, when the screen opens, and nothing below updates them after a re-sync.
        txtTotalOrderBooked.setText(String.valueOf(routeMasterDBML.getTotalOrdersBooked()));
        txtTotalProductSold.setText(String.valueOf(routeMasterDBML.getTotalProductsBooked()));
        txtTotalOutlet.setText(String.valueOf(outletDBML.GetNoOfOutlets()));
        txtTodaysTargetAchieved.setText(String.valueOf(routeMasterDBML.getTotalAmountBooked()));
        // The previous-day achievement and monthly target are shown as stored text, the same text
        // parsePercent reads later for the progress bars.
        txtLastDaysTargetAchieved.setText(prefs.getPreviousDayAchievement());
        txtMonthlyTarget.setText(prefs.getMonthlyTarget());
        // Shows the same booked amount as the today's-target-achieved field.
        txtTotalAmount.setText(String.valueOf(routeMasterDBML.getTotalAmountBooked()));

        //Checks
        imgCheckOrdersSynced = findViewById(R.id.imgCheckOrdersSynced);
        imgCheckOrdersBooked = findViewById(R.id.imgCheckOrdersBooked);
        imgCheckProductsSold = findViewById(R.id.imgCheckProductsSold);
        imgCheckOutlets = findViewById(R.id.imgCheckOutlets);

        //Progress
        progressTodaysTarget = findViewById(R.id.progressTodaysTarget);
        progressLastDaysTarget = findViewById(R.id.progressLastDaysTarget);
        progressMonthlyTarget = findViewById(R.id.progressMonthlyTarget);

        //Others
        txtSignOff = findViewById(R.id.txtSignOff);
        // Progress bars take 0..100. parsePercent turns preference text such as "75%" into that
        // range and turns unreadable text into 0. Today's bar is the booked amount as a share of
        // the day's target, the products' daily targets added up.
        float todaysTarget = routeDetailDB.getTotalDailyTarget();
        // Example: 1500 booked against a 2000 target gives 1500 * 100 / 2000 = 75.0, which
        // parsePercent turns into 75. An amount above target, say 2500, gives 125.0 and is clamped
        // to 100. A target of 0 or less skips the division and leaves the bar empty.
        progressTodaysTarget.setProgress(todaysTarget > 0 ? parsePercent(String.valueOf(routeMasterDBML.getTotalAmountBooked() * 100 / todaysTarget)) : 0);
        progressLastDaysTarget.setProgress(parsePercent(prefs.getPreviousDayAchievement()));
        progressMonthlyTarget.setProgress(parsePercent(prefs.getMonthlyTarget()));


        // Only records still waiting to sync are fetched here, and asyncData runs the same queries
        // again before sending.
        dailyRouteList = doctorDBML.fetchDailyRouteTaskForSyncing();
        salesReturnArrayList = salesReturnDBML.getAllSalesReturn();
        // All four icons share one state: the check icon when both pending lists are empty, the
        // pending icon otherwise. They are not re-evaluated after a re-sync.
        boolean allSynced = dailyRouteList.isEmpty() && salesReturnArrayList.isEmpty();
        int checkIcon = allSynced ? R.drawable.ic_check_circle : R.drawable.pending_24;
        imgCheckOrdersSynced.setImageResource(checkIcon);
        imgCheckOrdersBooked.setImageResource(checkIcon);
        imgCheckProductsSold.setImageResource(checkIcon);
        imgCheckOutlets.setImageResource(checkIcon);


        // The name is read back from the view, so it matches the uppercased extra, or the layout
        // text when no extras came.
        txtSignOff.setText((employeeName.getText() != null ? employeeName.getText().toString() : "") + ", " + Common.getSystemCurrentDateTime());

        btnSync = findViewById(R.id.btnReSync);
        btnLogin = findViewById(R.id.btnLoginPage);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task instance is created on each click because an AsyncTask can be
                // executed only once.
                new asyncData().execute();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this screen, so pressing Back on the login screen does not return
                // here.
                Intent i = new Intent(ActivityDayEndClosingData.this, ActivityLogin.class);
                startActivity(i);
                finish();
            }
        });


    }

    // Parses a percentage text such as "75%" into a progress value clamped to 0..100.
    private int parsePercent(String value) {
        // Null text gives 0. For example, " 75% " becomes "75", parses to 75.0 and rounds to 75.
        // "-5%" clamps to 0 and "150%" to 100, while non-numeric text such as "abc" throws
        // NumberFormatException and gives 0.
        if (value == null) return 0;
        try {

            float p = Float.parseFloat(value.replace("%", "").trim());
            return Math.max(0, Math.min(100, Math.round(p)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Runs the full upload. The progress dialog is shown on the UI thread, data gathering and the
     * network call run on a worker thread, and the dialog is dismissed with a result toast back on
     * the UI thread. The Boolean result is the server's orderSynced flag, or false on any
     * exception.
     */
    class asyncData extends AsyncTask<Void, Integer, Boolean> {
        private boolean isOrderSubmit = false;
        private ProgressDialog p;

        protected void onPreExecute() {
            super.onPreExecute();
            p = new ProgressDialog(ActivityDayEndClosingData.this);
            p.setMessage("Please wait...It is downloading");
            p.setIndeterminate(false);
            // The dialog is not cancelable, so the user cannot dismiss it while the upload runs;
            // only onPostExecute closes it.
            p.setCancelable(false);
            p.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            User user = new User();
            user = employeeDBML.getEmployeeLastLocation();
            AppLog.Error("Sync User Id: " + prefs.getUserID() + " | " + Common.getSystemDate() + " | " + prefs.getCurrentLatitude() + " | " + prefs.getCurrentLongitude());
            syncLatitude = user.getLastLatitude();
            syncLongitude = user.getLastLongitude();
            // Each list is re-read here instead of reusing what onCreate loaded, so records
            // created after the screen opened are included; the results overwrite the activity
            // fields.
            employeeGPSLogList = employeeDBML.getGPSLogList();
            employeeNetworkLogList = employeeDBML.getNetworkLogList();
            expenseList = expenseDBML.getExpenseListUser();
            dailyRouteList = doctorDBML.fetchDailyRouteTaskForSyncing();
            pharmaList = pharmacyDBML.fetchPharmaListForSyncing();
            outletList = outletDB.getAllOutlets();
            salesReturnArrayList = salesReturnDBML.getAllSalesReturn();

            areaFenceArrayList = areaFenceDBML.getAreaFenceToSync();
            checkListMasterArrayList = checkListMasterDBML.getCheckListMasterToSync();

            // All record sets go into one JSON body together with the EmployeeId extra, which
            // defaults to 0 when the Intent lacks it.
            String json = Common.createJsonOrderList(ActivityDayEndClosingData.this, getIntent().getLongExtra("EmployeeId", 0), dailyRouteList, expenseList, pharmaList, outletList, salesReturnArrayList, employeeGPSLogList, employeeNetworkLogList, areaFenceArrayList, checkListMasterArrayList);

            AppLog.Debug("JSON: " + json);
            AppLog.Error("Outlet Image size:" + uriPathList.size());
            AppLog.Debug("Sync Database network call!");
            try {
                ApiHelper api = new ApiHelper(ActivityDayEndClosingData.this);
                AppLog.Debug("Params: " + json + " | " + syncLatitude + " | " + syncLongitude);
                // Sends the payload with the location and the logged-in id, then reads
                // Value.orderSynced from the response. A non-numeric logged-in id, an exception
                // from the request or a response without those keys throws, and the catch below
                // turns any of these into false.
                isOrderSubmit = api.insertDailyRouteToSync(json, syncLatitude, syncLongitude, Integer.parseInt(prefs.getLoggedInId()))
                        .getJSONObject("Value").getBoolean("orderSynced");
            } catch (Exception ex) {
                ex.printStackTrace();
                isOrderSubmit = false;

            }

            return isOrderSubmit;
        }

        @Override
        protected void onPostExecute(Boolean data) {
            super.onPostExecute(data);
            // Guards against a dialog that was never created or is already closed.
            if (p != null && p.isShowing()) {
                p.dismiss();
            }
            // The toast reports only the boolean outcome; the screen's counts, bars and icons stay
            // as onCreate set them.
            AppToast.Show(ActivityDayEndClosingData.this, data ? "Data synced successfully!" : "Error occurred while syncing your data!");
        }
    }
}
