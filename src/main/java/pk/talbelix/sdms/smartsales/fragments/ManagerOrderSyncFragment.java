/*
 * Manager hub with four cards. Two cards switch the container to the shop screens. Sync Down
 * refreshes local data through DBPopulation.populateDbManager on a background task. Sync Up reads
 * unsynced orders from the local database and starts one AsyncSyncOrderNow for each order. Each of
 * those tasks posts that shop's route entries and sales returns, together with the last stored
 * location, and on success flags the local route and sales rows as synced. The database helpers
 * are created in onCreateView, and the tasks and click handlers depend on them.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.async.DBPopulation;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.DatabaseHandler;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.dbml.SalesReturnDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class ManagerOrderSyncFragment extends Fragment implements dashboardMenuFragmentBackPressed {
    /**
     * Created in onCreateView; syncUp and both tasks use them, so they must not run before the
     * view exists.
     */
    private PreferencesHandler prefs;
    private Doctors doctorDBML;
    private DatabaseHandler dbHandler;
    private EmployeeDBML employeeDBML;
    private SalesReturnDBML salesReturnDBML;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manager_order_sync, container, false);

        prefs = new PreferencesHandler(getActivity());
        doctorDBML = new Doctors(getActivity());
        dbHandler = new DatabaseHandler(getActivity());
        employeeDBML = new EmployeeDBML(getActivity());
        salesReturnDBML = new SalesReturnDBML(getActivity());

        // ── Shop Management ──
        MaterialCardView btnNewOrders = rootView.findViewById(R.id.btnNewOrders);
        btnNewOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is replaced without a back-stack entry, so Back does not return
                // here through the fragment manager.
                getParentFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new DoctorFragment())
                        .commit();
            }
        });

        MaterialCardView btnFetchShops = rootView.findViewById(R.id.btnFetchShops);
        btnFetchShops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new GetCustomerFragment())
                        .commit();
            }
        });

        // ── Sync ──
        MaterialCardView btnSyncDown = rootView.findViewById(R.id.btnSyncDown);
        btnSyncDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before the task starts, so an offline tap only shows a
                // toast.
                if (!NetworkManager.isConnectedToNetwork(getActivity())) {
                    AppToast.Show(getActivity(), "No internet connection");
                    return;
                }
                new AsyncSyncDown().execute();
            }
        });

        MaterialCardView btnSyncUp = rootView.findViewById(R.id.btnSyncUp);
        btnSyncUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isConnectedToNetwork(getActivity())) {
                    AppToast.Show(getActivity(), "No internet connection");
                    return;
                }
                syncUp();
            }
        });

        return rootView;
    }

    /**
     * Starts one task per unsynced order, and each task shows its own dialog. AsyncTask.execute
     * runs tasks one after another, so three orders make three requests in turn.
     */
    private void syncUp() {
        LinkedList<DailyRoute> unsyncedOrders = doctorDBML.getAllUnsyncedOrders();
        if (unsyncedOrders.isEmpty()) {
            AppToast.Show(getActivity(), "No orders to sync");
            return;
        }
        for (DailyRoute dailyRoute : unsyncedOrders) {
            // The shop's doctor ID is passed as the task parameter, and the whole DailyRoute is
            // kept so onPostExecute can flag the same ID and name the shop.
            new AsyncSyncOrderNow(dailyRoute).execute(dailyRoute.getDoctor_id());
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new DashboardManagerFragment(), "back to dash board")
                .addToBackStack(null)
                .commit();
        return true;
    }

    private class AsyncSyncOrderNow extends AsyncTask<Integer, Void, Boolean> {
        private final DailyRoute dailyRoute;
        private final ProgressDialog progressDialog;

        public AsyncSyncOrderNow(DailyRoute dailyRoute) {
            this.dailyRoute = dailyRoute;
            // The dialog is built in the constructor, so getActivity must be non-null when the
            // task is created.
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setMessage("Syncing order ..");
            this.progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // This stays false unless the server confirms, so any exception on the way ends in the
            // failure toast.
            boolean isOrderSubmit = false;
            try {
                // The last stored location is sent with the request as the sync position.
                User user = employeeDBML.getEmployeeLastLocation();
                double syncLatitude = user.getLastLatitude();
                double syncLongitude = user.getLastLongitude();

                // Both the route entries and the sales returns are limited to the one doctor ID in
                // params[0].
                LinkedList<DailyRoute> dailyRouteList = doctorDBML.fetchDailyRouteTaskForRunTimeSyncing(params[0]);
                ArrayList<SalesReturn> salesReturnArrayList = salesReturnDBML.getAllSalesReturnForRunTimeSync(params[0]);

                String json = Common.createJSONForRunTimeSync((int) prefs.getUserID(), dailyRouteList, salesReturnArrayList);

                ApiHelper api = new ApiHelper(getActivity());
                JSONObject jsonObject = api.executeSyncMobileOrdersRunTime(json, syncLatitude, syncLongitude);
                // The result is read from Value.orderSynced. A missing key throws JSONException,
                // which is caught and leaves the result false.
                isOrderSubmit = jsonObject.getJSONObject("Value").getBoolean("orderSynced");
            } catch (Exception e) {
                AppLog.Error("AsyncSyncOrderNow: " + e.getMessage());
            }
            return isOrderSubmit;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The route-master and sales-master rows for this doctor ID are flagged 1 only on
            // success; on failure they are left unchanged.
            if (result) {
                dbHandler.updateRouteMasterIsSync(dailyRoute.getDoctor_id(), 1);
                dbHandler.updateSalesMasterIsSync(dailyRoute.getDoctor_id(), 1);
                AppToast.Show(getActivity(), "Order synced: " + dailyRoute.getDocName());
            } else {
                AppToast.Show(getActivity(), "Failed to sync order: " + dailyRoute.getDocName());
            }
        }
    }

    /**
     * All the download and storage work happens in DBPopulation.populateDbManager. Its boolean
     * result only chooses which toast to show.
     */
    private class AsyncSyncDown extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog;

        public AsyncSyncDown() {
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setMessage("Syncing order data ..");
            this.progressDialog.setCancelable(false);
            // Together with setCancelable(false), this keeps the dialog up until onPostExecute
            // dismisses it.
            this.progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            DBPopulation dbPopulation = new DBPopulation(getActivity());
            return dbPopulation.populateDbManager();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result) {
                AppToast.Show(getActivity(), "Order data synced successfully!");
            } else {
                AppToast.Show(getActivity(), "Error occurred while syncing!");
            }
        }
    }
}
