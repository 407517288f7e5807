/*
 * Lists the signed-in user's daily-route customers with today's visit, order and revenue counters,
 * reloading both in a background task on every resume. The search box filters the adapter, and
 * each load re-applies the current search text to the new adapter. The load also records whether a
 * device position was found, and openVisit uses that flag to decide the outside-zone check. The
 * adapter calls back into the check-in, history and delete handlers; delete removes the stored
 * image and the customer row in the background, then reloads. Back replaces the container with the
 * manager order hub or the dashboard, depending on the stored employee type.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import pk.talbelix.sdms.smartsales.ActivityCustomerOptions;
import pk.talbelix.sdms.smartsales.ActivityDashboardGraphicalView;
import pk.talbelix.sdms.smartsales.ActivityOrderHistory;
import pk.talbelix.sdms.smartsales.ActivityTaskDetails;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.DoctorTaskAdapter;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.Designation;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.DashboardDBML;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Today's customers, nearest first. A tap opens the visit screen, a long press the customer
 * options, and the row buttons check in, show the history or delete the visit.
 */
public class DoctorFragment extends Fragment implements DoctorTaskAdapter.OnDoctorMenuClickListener, dashboardMenuFragmentBackPressed {

    private View rootView;
    private ListView listView;
    private EditText edtSearch;
    private TextView txtVisitsToday, txtOrdersToday, txtRevenueToday;
    private DoctorTaskAdapter adapter;
    /**
     * Replaced on every load by the list the task returns; the current adapter is built over this
     * same list.
     */
    private ArrayList<DailyRoute> doctorsList = new ArrayList<>();
    private Doctors doctorsDBML;
    private PreferencesHandler prefs;
    /**
     * Written by asyncLoadDoctors on its background thread and read by openVisit on the UI thread;
     * it keeps the value from the latest load and stays false before the first one.
     */
    private boolean hasLocation = false;

    public DoctorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doctors, container, false);
        // The preferences and database helpers are created here because the click handlers and
        // both background tasks use them.
        prefs = new PreferencesHandler(getActivity());
        doctorsDBML = new Doctors(getActivity());

        txtVisitsToday = rootView.findViewById(R.id.txtVisitsToday);
        txtOrdersToday = rootView.findViewById(R.id.txtOrdersToday);
        txtRevenueToday = rootView.findViewById(R.id.txtRevenueToday);

        listView = rootView.findViewById(R.id.listViewDoctors);
        listView.setEmptyView(rootView.findViewById(R.id.emptyDoctors));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read from the adapter, the object the search text filters, not from
                // doctorsList.
                openVisit((DailyRoute) adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityCustomerOptions.class);
                intent.putExtra("Doctor", (DailyRoute) adapter.getItem(position));
                startActivity(intent);
                return true;
            }
        });

        edtSearch = rootView.findViewById(R.id.edtAutoCompleteDrName);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until the first load finishes; text typed before then is
                // applied in onPostExecute, which re-filters when the search box is not empty.
                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
            }
        });

        rootView.findViewById(R.id.btnGraphicalView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityDashboardGraphicalView.class);
                // The dashboard details are read from the database on the UI thread at click time
                // and passed whole as the "DASHBOARD" extra.
                intent.putExtra("DASHBOARD", new DashboardDBML(getActivity()).getDashboardDetails());
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a visit shows its new status.
        new asyncLoadDoctors().execute();
    }

    /**
     * Opens the visit. A customer farther than the allowed distance (metres) counts as outside the
     * zone; such orders go through only when the employee may take them. Without a position of
     * the employee (0, 0) the distances mean nothing and no customer counts as outside.
     */
    private void openVisit(DailyRoute item) {
        // The customer distance is multiplied by 1000 to compare in metres, so a distance of 0.35
        // gives 350 m. With an allowed distance of 200 and a known position, that customer is
        // outside. An allowed distance of 0 or less turns the check off.
        int zoneDistance = prefs.getOutsideZoneDistance();
        boolean outside = hasLocation && zoneDistance > 0 && item.getDistance() * 1000 > zoneDistance;
        // When outside orders are allowed, the visit still opens and is flagged through
        // isOutsideZone.
        if (outside && !prefs.getAllowOutideZoneOrders()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_outsideZone)
                    .setMessage(String.format(Locale.ENGLISH, "You are %.0f m away from %s. Orders outside the zone are not allowed.",
                            item.getDistance() * 1000, item.getDocName()))
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityTaskDetails.class);
        intent.putExtra("Doctor", item);
        intent.putExtra("isUpdateDoctor", false);
        // The zone result is passed as an int flag, 1 for outside and 0 otherwise.
        intent.putExtra("isOutsideZone", outside ? 1 : 0);
        startActivity(intent);
    }

    @Override
    public void onDeleteClicked(final DailyRoute item, int position) {
        // Deletion runs only from the OK button; Cancel just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_customer_title)
                .setMessage(R.string.delete_customer_desc)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new asyncDeleteCustomer().execute(item);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onHistoryClicked(DailyRoute item, int position) {
        Intent intent = new Intent(getActivity(), ActivityOrderHistory.class);
        intent.putExtra("Doctor", item);
        startActivity(intent);
    }

    @Override
    public void onCheckInClicked(DailyRoute item, int position) {
        String time = Common.getSystemCurrentDateTime();
        // The check-in time is written to the database and also set on the in-memory item, so
        // refreshing the adapter shows it without a reload. This runs on the UI thread.
        doctorsDBML.updateCheckInTime(item.getDoctor_id(), time);
        item.setInTime(time);
        adapter.notifyDataSetChanged();
        AppToast.Show(getActivity(), "Checked in at " + item.getDocName());
    }

    @Override
    public boolean onBackPressed() {
        // Managers reach this list from their order hub, everyone else from the dashboard.
        Fragment dmFragment;
        // The stored employee type is an integer mapped to a Designation; any value other than
        // Manager leads to the dashboard.
        if (Designation.fromInteger(prefs.getEmployeeType()) == Designation.Manager) {
            dmFragment = new ManagerOrderSyncFragment();
        } else {
            dmFragment = new DashboardFragmentNew();
        }
        // The back target is added to the back stack, and the method returns true after the swap.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "back to dash board")
                .addToBackStack(null)
                .commit();
        return true;
    }

    private class asyncLoadDoctors extends AsyncTask<Void, Void, ArrayList<DailyRoute>> {
        /**
         * The progress dialog is built when the task object is created, using the activity at that
         * moment; every load creates a new task and a new dialog.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private int visits, orders;
        private double revenue;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while loading customers...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<DailyRoute> doInBackground(Void... voids) {
            ArrayList<DailyRoute> list = new ArrayList<>();
            try {
                long userId = prefs.getUserID();
                double[] location = Common.getCurrentlocation(getActivity());
                // A position of exactly (0, 0) counts as no position. The distances from the query
                // are then still shown, but openVisit ignores them for the zone check.
                hasLocation = location[0] != 0 || location[1] != 0;
                list = doctorsDBML.fetchDailyRouteDoctorsList(userId, -1, location[0], location[1]);
                visits = doctorsDBML.getTodayVisitsCount(userId);
                orders = doctorsDBML.getTodayOrdersCount(userId);
                revenue = doctorsDBML.getTodayRevenue(userId);
            } catch (Exception e) {
                AppLog.Error("DoctorFragment load: " + e.getMessage());
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<DailyRoute> list) {
            super.onPostExecute(list);
            // The dialog is dismissed before the isAdded check, so it does not stay on screen when
            // the fragment has already been detached.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (!isAdded())
                return;
            doctorsList = list;
            // A new adapter is built for each load, which discards any earlier filter; the search
            // text is applied again below.
            adapter = new DoctorTaskAdapter(getActivity(), R.layout.item_store_card, doctorsList, true, DoctorFragment.this);
            listView.setAdapter(adapter);
            txtVisitsToday.setText(String.valueOf(visits));
            txtOrdersToday.setText(String.valueOf(orders));
            // Revenue is shown rounded to whole units.
            txtRevenueToday.setText(String.format(Locale.ENGLISH, "%.0f", revenue));
            if (edtSearch.getText().length() > 0)
                adapter.getFilter().filter(edtSearch.getText().toString());
        }
    }

    private class asyncDeleteCustomer extends AsyncTask<DailyRoute, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while we're working on your request!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(DailyRoute... params) {
            DailyRoute item = params[0];
            // The stored image is deleted first and only when a URI is present; the result of the
            // database delete alone decides success.
            if (item.getStoreImageURI() != null && !item.getStoreImageURI().isEmpty())
                Common.deleteURIPath(getActivity(), item.getStoreImageURI());
            return doctorsDBML.deleteCustomer(item.getDoctor_id());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (!isAdded())
                return;
            if (result) {
                AppToast.Show(getActivity(), "Deleted");
                // A successful delete triggers a full reload, which also refreshes the day's
                // counters.
                new asyncLoadDoctors().execute();
            } else {
                AppToast.Show(getActivity(), "Error occurred while deleting customer changes!");
            }
        }
    }
}
