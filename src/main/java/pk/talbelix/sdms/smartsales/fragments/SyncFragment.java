/*
 * Shows order sync status and runs uploads and downloads between the local database and the
 * server. The Sync Up button reads every unsynced order and queues one background task per order.
 * Each task builds JSON from that doctor's route tasks and sales returns, posts it with the
 * employee's last known location, and on an `orderSynced` true reply marks the route master and
 * sales master rows as synced. The Sync Down button repopulates customers from the server. Two
 * tabs switch the list between unsynced (0) and synced (1) orders, and tasks reload whichever tab
 * is current.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.async.DBPopulation;
import pk.talbelix.sdms.smartsales.bean.AreaFence;
import pk.talbelix.sdms.smartsales.bean.CheckListMaster;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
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
import pk.talbelix.sdms.smartsales.dbml.DatabaseHandler;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.dbml.ExpenseDBML;
import pk.talbelix.sdms.smartsales.dbml.OutletDBML;
import pk.talbelix.sdms.smartsales.dbml.PharmacyDBML;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.dbml.RouteDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.RouteMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.SalesReturnDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class SyncFragment extends Fragment implements dashboardMenuFragmentBackPressed {
    /**
     * Chooses the action by the id of the clicked button. It uses `doctorDBML`, `routeMasterDB`
     * and the count views, so a click only works after `onCreateView` has set them.
     */
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSyncUp:
                    // Sync all unsynced orders, one task per order
                    dailyRouteList = doctorDBML.getAllUnsyncedOrders();
                    AppLog.Information(dailyRouteList.toString());
                    // Each order gets its own task keyed by doctor id, and each task shows its own
                    // progress dialog. `AsyncTask.execute()` runs tasks one after another on a
                    // shared serial executor, so uploads go out in list order rather than in
                    // parallel.
                    for (DailyRoute doc : dailyRouteList) {
                        doctor = doc;
                        int pdocId = doc.getDoctor_id();
                        new MyAsyncTaskSyncOrderNow().execute(doc.getDoctor_id());
                        AppLog.Debug(doc.toString());
                    }
                    // The counts are read right after the tasks are queued, while they may still
                    // be running. Each task refreshes them and the order list when its order is
                    // marked synced.
                    refreshFragment();


                    break;
                case R.id.btnSyncDown:
                    // Only customers are refreshed here. The customers count on screen is not
                    // re-read when this task finishes.
                    new asyncUpdateCustomers().execute();
                    break;
                default:
                    break;
            }
        }
    };
    public static final String IMAGE_DIRECTORY_NAME = "MOTS";
    public GoogleMap googleMap;
    private LinkedList<DailyRoute> orderDisplayList = new LinkedList<>();
    private LinkedList<String> uriPathList;
    private Button btnSyncCustomers;
    private Button btnSyncProducts;
    private Button btnSync;
    private DatabaseHandler dbHandler;
    private DailyRoute doctor;
    private RouteMasterDBML routeMasterDBML;
    private OutletDBML outletDBML;
    private TextView totalSyncedOrders;
    private TextView totalUnSyncedOrders;
    private TextView totalProductsSynced;
    private TextView totalCustomersSynced;
    private ListView lvOrders;
    private TextView tvEmptyOrders, tabUnsynced, tabSynced;
    /**
     * 0 selects the unsynced tab and 1 the synced tab. The value is also passed straight to
     * `getOrdersForSyncList` as the is-sync filter, and the upload tasks read it to reload the tab
     * that is showing.
     */
    private int currentTab = 0;
    private PreferencesHandler prefs;
    private ArrayList<User> employeeGPSLogList, employeeNetworkLogList;
    private Products prodDb;
    private RouteMasterDBML routeMasterDB;
    private RouteDetailDBML routeDetailDB;
    private OutletDBML outletDB;
    private ExpenseDBML expenseDBML;
    private ArrayList<Expense> expenseList;
    private ArrayList<Outlet> outletList;
    private EmployeeDBML employeeDBML;
    private Doctors doctorDBML;

    private double[] currentLocation;
    private DBHelper dbHelper;
    private SalesReturnDBML salesReturnDBML;
    private ArrayList<SalesReturn> salesReturnArrayList;
    private ArrayList<Pharmacy> pharmaList;
    private PharmacyDBML pharmacyDBML;
    private double syncLatitude = 0.0, syncLongitude = 0.0;
    private Double lat1 = 0.0, lng1 = 0.0;
    private int doctorId = 0;
    private AreaFenceDBML areaFenceDBML;
    private LinkedList<DailyRoute> dailyRouteList;
    private LinkedList<DailyRoute> doctorsArrayList;
    private ArrayList<CheckListMaster> checkListMasterArrayList;
    private CheckListMasterDBML checkListMasterDBML;
    private ArrayList<AreaFence> areaFenceArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All database helpers are created here, before any count or list is read from them. The
        // click listener and the upload tasks use these same helpers later.
        View rootView = inflater.inflate(R.layout.fragment_sync, container, false);
        getActivity().setTitle("Sync Data");
        dbHelper = new DBHelper(getActivity());
        uriPathList = new LinkedList<String>();

        outletDB = new OutletDBML(getActivity());
        prefs = new PreferencesHandler(getActivity());
        expenseDBML = new ExpenseDBML(getActivity());
        employeeDBML = new EmployeeDBML(getActivity());

        outletList = new ArrayList<Outlet>();
        expenseList = new ArrayList<Expense>();
        pharmaList = new ArrayList<Pharmacy>();
        employeeGPSLogList = new ArrayList<User>();
        employeeNetworkLogList = new ArrayList<User>();
        salesReturnArrayList = new ArrayList<SalesReturn>();
        salesReturnDBML = new SalesReturnDBML(getActivity());
        pharmacyDBML = new PharmacyDBML(getActivity());
        routeMasterDB = new RouteMasterDBML(getActivity());
        routeDetailDB = new RouteDetailDBML(getActivity());
        doctorDBML = new Doctors(getActivity());
        dailyRouteList = new LinkedList<DailyRoute>();
        areaFenceDBML = new AreaFenceDBML(getActivity());
        areaFenceArrayList = new ArrayList<>();
        checkListMasterDBML = new CheckListMasterDBML(getActivity());
        checkListMasterArrayList = new ArrayList<>();


        btnSyncProducts = (Button) rootView.findViewById(R.id.btnSyncDown);
        btnSyncProducts.setOnClickListener(onClickHandler);
        btnSync = (Button) rootView.findViewById(R.id.btnSyncUp);
        btnSync.setOnClickListener(onClickHandler);
        dbHandler = new DatabaseHandler(getActivity());
        routeMasterDBML = new RouteMasterDBML(getActivity());
        outletDBML = new OutletDBML(getActivity());
        totalUnSyncedOrders = (TextView) rootView.findViewById(R.id.edtTxtUnSynced);
        totalSyncedOrders = (TextView) rootView.findViewById(R.id.edtTxtSynced);
        // The order counts come from the route master table. The same two reads are repeated in
        // `refreshFragment` after each sync.
        totalSyncedOrders.setText(String.valueOf(routeMasterDB.getTotalOrdersSynced()));
        totalUnSyncedOrders.setText(String.valueOf(routeMasterDB.getTotalOrdersUnSynced()));

        prodDb = new Products(getActivity());
        totalProductsSynced = (TextView) rootView.findViewById(R.id.edtProductsFetched);
        totalCustomersSynced = (TextView) rootView.findViewById(R.id.edtCustomersFetched);
        // Whatever `getAllProducts` and `GetNoOfOutlets` return is shown as text. These two values
        // are set once here and never refreshed by this class.
        totalProductsSynced.setText(String.valueOf(prodDb.getAllProducts()));
        totalCustomersSynced.setText(String.valueOf(doctorDBML.GetNoOfOutlets()));

        lvOrders = (ListView) rootView.findViewById(R.id.lvOrders);
        tvEmptyOrders = (TextView) rootView.findViewById(R.id.tvEmptyOrders);
        tabUnsynced = (TextView) rootView.findViewById(R.id.tabUnsynced);
        tabSynced = (TextView) rootView.findViewById(R.id.tabSynced);
        // Tab clicks only recolour the tabs and reload the list. No sync is triggered.
        tabUnsynced.setOnClickListener(v -> selectTab(0));
        tabSynced.setOnClickListener(v -> selectTab(1));
        // `pos` indexes `orderDisplayList`, the same list the current adapter holds, so the tapped
        // row and the opened order stay aligned. The extras open the task details screen in update
        // mode with fields disabled and outside-zone set to 0.
        lvOrders.setOnItemClickListener((parent, view, pos, id) -> {
            DailyRoute dr = orderDisplayList.get(pos);
            android.content.Intent i = new android.content.Intent(getActivity(), pk.talbelix.sdms.smartsales.ActivityTaskDetails.class);
            i.putExtra("Doctor", dr);
            i.putExtra("isUpdateDoctor", true);
            i.putExtra("isFieldDisabled", true);
            i.putExtra("isOutsideZone", 0);
            startActivity(i);
        });
        // The first list load has to come after `lvOrders`, `tvEmptyOrders` and both tabs are
        // found, because `selectTab` and `loadOrderList` use them directly.
        selectTab(0);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Re-reads only the synced and unsynced order counts. The product and customer counts stay as
     * they were set in `onCreateView`.
     */
    private void refreshFragment() {
        totalSyncedOrders.setText(String.valueOf(routeMasterDB.getTotalOrdersSynced()));
        totalUnSyncedOrders.setText(String.valueOf(routeMasterDB.getTotalOrdersUnSynced()));
    }

    /**
     * The active tab gets a coloured background (danger for unsynced, success for synced) with
     * white text. The inactive tab gets a white background with secondary text. The order list is
     * then reloaded for the chosen tab.
     */
    private void selectTab(int tab) {
        currentTab = tab;
        int activeRed = getResources().getColor(R.color.danger);
        int activeGreen = getResources().getColor(R.color.success);
        int inactive = getResources().getColor(R.color.white);
        int textActive = getResources().getColor(R.color.white);
        int textInactive = getResources().getColor(R.color.text_secondary);
        tabUnsynced.setBackgroundColor(tab == 0 ? activeRed : inactive);
        tabUnsynced.setTextColor(tab == 0 ? textActive : textInactive);
        tabSynced.setBackgroundColor(tab == 1 ? activeGreen : inactive);
        tabSynced.setTextColor(tab == 1 ? textActive : textInactive);
        loadOrderList(tab);
    }

    /**
     * Replaces `orderDisplayList` with a fresh query result. On a null or empty result the list
     * view is hidden and the empty message is shown, and the method returns before building an
     * adapter. The previous adapter stays attached but hidden.
     */
    private void loadOrderList(int isSync) {
        orderDisplayList = doctorDBML.getOrdersForSyncList(isSync);
        if (orderDisplayList == null || orderDisplayList.isEmpty()) {
            lvOrders.setVisibility(android.view.View.GONE);
            tvEmptyOrders.setVisibility(android.view.View.VISIBLE);
            return;
        }
        tvEmptyOrders.setVisibility(android.view.View.GONE);
        lvOrders.setVisibility(android.view.View.VISIBLE);
        // The strip colour is picked once per load and shared by every row, red-toned for unsynced
        // and green-toned for synced.
        int stripColor = getResources().getColor(isSync == 0 ? R.color.danger : R.color.success);
        android.widget.ArrayAdapter<DailyRoute> adapter = new android.widget.ArrayAdapter<DailyRoute>(getActivity(), R.layout.item_sync_order_row, R.id.tvOrderDoctorName, orderDisplayList) {
            @Override
            public android.view.View getView(int pos, android.view.View convertView, android.view.ViewGroup parent) {
                // `super.getView` inflates or reuses `item_sync_order_row` and fills the name view
                // with the item's `toString()`, which the next lines overwrite. The area falls
                // back to the clinic address when the area is null or empty. For example, an area
                // of "" with address "Main Rd" shows "Main Rd", and if both are null the area view
                // is left blank.
                android.view.View row = super.getView(pos, convertView, parent);
                DailyRoute dr = orderDisplayList.get(pos);
                ((TextView) row.findViewById(R.id.tvOrderDoctorName)).setText(dr.getDocName() != null && !dr.getDocName().isEmpty() ? dr.getDocName() : "Unknown");
                String area = dr.getDocClinicArea() != null && !dr.getDocClinicArea().isEmpty() ? dr.getDocClinicArea() : dr.getDocClinicAdd();
                ((TextView) row.findViewById(R.id.tvOrderArea)).setText(area != null ? area : "");
                ((TextView) row.findViewById(R.id.tvOrderDate)).setText(dr.getRouteDate() != null ? dr.getRouteDate() : "");
                row.findViewById(R.id.vStatusStrip).setBackgroundColor(stripColor);
                return row;
            }
        };
        lvOrders.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        // Back navigation replaces the container with a new dashboard fragment and adds the
        // transaction to the back stack. Returning true reports the press as handled.
        DashboardFragmentNew dmFragment = new DashboardFragmentNew();

        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,
                dmFragment, "Back To Dashboard").addToBackStack(null).commit();


        return true;
    }

    /**
     * Downloads customers behind a progress dialog. `isResponse` starts false and stays false when
     * there is no network, so an offline run ends with the error toast.
     */
    class asyncUpdateCustomers extends AsyncTask<Void, Void, Boolean> {
        boolean isResponse = false;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait. We're updating your app content.");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The network check runs on the background thread. When it fails, no request is
            // attempted.
            if (NetworkManager.isConnectedToNetwork(getActivity())) {
                AppLog.Debug("Syncing Customers database from server");
                DBPopulation DbPopulationAsynctask = new DBPopulation(getActivity());
                isResponse = DbPopulationAsynctask.populateCustomers();

            }
            return isResponse;

        }

        @Override
        protected void onPostExecute(Boolean isRes) {
            super.onPostExecute(isRes);

            // The dialog is dismissed before the toast so the result message is not hidden behind
            // it. This runs on the UI thread.
            progressDialog.dismiss();

            if (isRes)
                AppToast.Show(getActivity(), "Data updated successfully!");
            else AppToast.Show(getActivity(), "Error occurred!");


        }
    }

    /**
     * Uploads one doctor's order. Its fields with the same names as the fragment's fields
     * (`dailyRouteList`, `salesReturnArrayList`, `doctorDBML`, `salesReturnDBML`, `syncLatitude`,
     * `syncLongitude`) shadow them, so each task works on its own lists and helpers. The
     * fragment's copies are not touched.
     */
    private class MyAsyncTaskSyncOrderNow extends AsyncTask<Integer, Void, Boolean> {
        private LinkedList<DailyRoute> dailyRouteList;
        private ArrayList<SalesReturn> salesReturnArrayList;
        private Doctors doctorDBML;
        private SalesReturnDBML salesReturnDBML;
        private String json = "";
        private double syncLatitude = 0.0, syncLongitude = 0.0;
        private boolean isOrderSubmit = false;
        // Doctor whose order this task syncs
        private int syncDoctorId;

        /**
         * The dialog is built when the task is constructed, which happens in the click handler on
         * the UI thread. It is not cancelable, so it stays up until `onPostExecute` dismisses it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public MyAsyncTaskSyncOrderNow() {
            progressDialog.setMessage("Please wait. We're updating your status .. ");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            // The doctor id is kept in a field because `onPostExecute` receives only the success
            // flag, yet it needs the id to mark the right rows as synced.
            syncDoctorId = params[0];
            User user = new User();
            // The coordinates sent with the upload come from the employee table's last location.
            // The preference latitude and longitude are only logged.
            user = employeeDBML.getEmployeeLastLocation();
            AppLog.Error("Sync User Id: " + prefs.getUserID() + " | " + Common.getSystemDate() + " | " + prefs.getCurrentLatitude() + " | " + prefs.getCurrentLongitude());
            syncLatitude = user.getLastLatitude();
            syncLongitude = user.getLastLongitude();
            doctorDBML = new Doctors(getActivity());
            salesReturnDBML = new SalesReturnDBML(getActivity());
            dailyRouteList = new LinkedList<>();
            salesReturnArrayList = new ArrayList<>();


            // Both queries are filtered by the same doctor id, so the JSON holds only this order's
            // route tasks and sales returns.
            dailyRouteList = doctorDBML.fetchDailyRouteTaskForRunTimeSyncing(params[0]);
            AppLog.Error("DailyRoute ------------ Size: " + dailyRouteList.size());
            salesReturnArrayList = salesReturnDBML.getAllSalesReturnForRunTimeSync(params[0]);
            AppLog.Error("SaleReturn ------------ Size: " + salesReturnArrayList.size());

            json = Common.createJSONForRunTimeSync((int) prefs.getUserID(), dailyRouteList, salesReturnArrayList);
            AppLog.Debug("JSON Picture: " + json);
            AppLog.Debug("Sync Database network call!");
            try {
                ApiHelper api = new ApiHelper(getActivity());
                AppLog.Debug("Params: " + json + " | " + syncLatitude + " | " + syncLongitude);
                // Success requires the reply to contain `Value.orderSynced` as a boolean. For
                // example, `{"Value":{"orderSynced":true}}` gives true. Any exception, such as a
                // network error, a missing key or a non-boolean value, is caught and gives false.
                JSONObject userObj = api.executeSyncMobileOrdersRunTime(json, syncLatitude, syncLongitude);
                AppLog.Debug("Response: " + userObj.toString());
                isOrderSubmit = new JSONObject(userObj.toString()).getJSONObject("Value").getBoolean("orderSynced");

            } catch (Exception e) {
                isOrderSubmit = false;
                e.printStackTrace();
            }
            return isOrderSubmit;

        }

        @Override
        protected void onPostExecute(Boolean isSyncSuccess) {
            super.onPostExecute(isSyncSuccess);
            progressDialog.dismiss();
            // The rows are marked synced only after the server confirms. On failure nothing is
            // written, so the order stays unsynced and is picked up again by the next Sync Up.
            if (isSyncSuccess) {
                // Mark the route master and sales master rows of this doctor as synced
                AppLog.Error("RunTimeSync---------"," Order has been synced.");
                // Both tables are set to is_sync 1 for this doctor. The returned counts are cast
                // to int, and only the sales master count decides which log line is written.
                int routeMasterUpdated = (int) dbHandler.updateRouteMasterIsSync(syncDoctorId,1);
                int salesMasterIsUpdated = (int) dbHandler.updateSalesMasterIsSync(syncDoctorId,1);
                if(salesMasterIsUpdated > 0){
                    AppLog.Error("RunTimeSync----------","  Route master and sales master table is_sync set to 1: "+  salesMasterIsUpdated);
                }else{
                    AppLog.Error("RunTimeSync----------","  Route master table is_sync set to 0: "+ salesMasterIsUpdated);
                }
                // The list needs the activity; a fragment already left shows nothing to refresh.
                if (getActivity() != null) {
                    refreshFragment();
                    loadOrderList(currentTab);
                }

            } else {
                // Failure is only logged. The user sees no toast, and the counts and list are not
                // refreshed.
                AppLog.Error("RunTimeSync---------"," Some thing went woring on runtime sync. Order is not synced.");
            }

        }
    }
}
