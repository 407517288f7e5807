/*
 * Shows a grid of per-employee sales dashboard rows for one date, fetched from the server on a
 * background task. The first view creation loads today's date. Pull-to-refresh reloads that same
 * date, and a picker activity can return another date through onActivityResult. Each path starts a
 * new MyAsyncTaskGetCustomerSale and relabels the date button. The task replaces the shared
 * userArrayList, rebuilds the grid adapter and, when rows arrive, opens ActivityEmployeeSelected
 * with the first row. The swipe layout is assigned in onResume, and onPostExecute uses it to stop
 * the spinner.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.ActivityEmployeeSelected;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.CustomerSalesAdapter;
import pk.talbelix.sdms.smartsales.bean.Brand;
import pk.talbelix.sdms.smartsales.bean.City;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.picker.DateActivity;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.LocationPushHelper;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class DashboardOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private EditText txtSearchEmployee;
    private GridView gridViewAllEmployee;
    /**
     * Latest fetched rows. doInBackground replaces this list and the search watcher reads it to
     * filter or restore the grid.
     */
    private ArrayList<SalesDashboard> userArrayList;
    private MyAsyncTaskGetCustomerSale myAsyncTaskGetCustomerSale;
    private CustomerSalesAdapter customerSalesAdapter;
    private PreferencesHandler preferencesHandler;
    private SwipeRefreshLayout swipe_refresh_layout_employee;
    private MarketVisitCustomerDBML marketVisitCustomerDBML;
    private ArrayList<MarketVisitCustomer> marketVisitCustomers;
    private ArrayList<Brand> brandArrayList;
    private ArrayList<City> cityArrayList;
    private Button btnPickDateForEmployee;
    /**
     * Links the picker launch in onCreateView to the matching case in onActivityResult.
     */
    private final int REQUEST_CODE_PICK_DATE = 10;
    /**
     * Set once per view creation from the system date. Refresh always reloads this date, not a
     * picked one.
     */
    private String currentDate;
    /**
     * Last date returned by the picker. It is used only for that one fetch and never overwrites
     * currentDate.
     */
    private String pickedDate = "";

    /**
     * Starts with an empty list so the watcher's isEmpty checks have something to test before the
     * first fetch finishes.
     */
    public DashboardOrderFragment() {
        userArrayList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanseState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard_manager, container,
                false);

        marketVisitCustomerDBML = new MarketVisitCustomerDBML(getActivity());

        preferencesHandler = new PreferencesHandler(getActivity());

        txtSearchEmployee = (EditText) rootView.findViewById(R.id.txtSearchEmployee);
        gridViewAllEmployee = (GridView) rootView.findViewById(R.id.gridViewAllEmployee);
        btnPickDateForEmployee = (Button) rootView.findViewById(R.id.btnPickDateForEmployee);

        btnPickDateForEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickDateActivityIntent = new Intent(getActivity(), DateActivity.class);
                // Sends the button's formatted label, not the raw date, as the picker's starting
                // value.
                pickDateActivityIntent.putExtra("PREVIOUS_DATE", btnPickDateForEmployee.getText().toString());
                startActivityForResult(pickDateActivityIntent, REQUEST_CODE_PICK_DATE);
            }
        });

        currentDate = Common.getSystemDate();
        AppLog.Error("OnCreate CurrentDate --", " " + currentDate);

        // When offline, nothing is fetched, no toast is shown and the button keeps its layout
        // text.
        if (NetworkManager.isConnectedToNetwork(getActivity())) {
            (myAsyncTaskGetCustomerSale = new MyAsyncTaskGetCustomerSale()).execute(currentDate);
            btnPickDateForEmployee.setText(Common.parseDateForManagerDashboardButton(currentDate));

            // Both branches only write a log entry. The stored customer count changes nothing else
            // here.
            if (marketVisitCustomerDBML.getMarkerVisitCustomer().size() > 0) {
                AppLog.Error("MarketVisitCustomer --------------", " size greater. not opening select city activity.");
            } else {
                AppLog.Error("MarketVisitCustomer --------------", " size less. opening select city activity.");
            }
        }

        txtSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text narrows the current adapter through its filter. The isEmpty guard
                // skips filtering when no rows were loaded.
                if (!s.toString().isEmpty()) {
                    if (!userArrayList.isEmpty()) {
                        customerSalesAdapter.getFilter().filter(s);
                    }
                } else {
                    // Clearing the text builds a fresh adapter over the full list, which drops any
                    // filter left on the old adapter.
                    if (!userArrayList.isEmpty()) {
                        customerSalesAdapter = new CustomerSalesAdapter(getActivity(), R.layout.cell_employee_stats_item, userArrayList);
                        gridViewAllEmployee.setAdapter(customerSalesAdapter);
                        customerSalesAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The swipe layout is looked up here rather than in onCreateView. The refresh listener is
        // therefore attached again on every resume.
        swipe_refresh_layout_employee = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_employee);
        swipe_refresh_layout_employee.setOnRefreshListener(this);
        // Pushes the device location each time the fragment resumes.
        LocationPushHelper.push(getActivity());
    }

    @Override
    public void onRefresh() {
        // Posting runs the body on the UI thread after the current callback returns, so the
        // spinner and text changes apply to the live view.
        swipe_refresh_layout_employee.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout_employee.setRefreshing(true);

                // Emptying the search box fires the watcher, which restores the old full list
                // before the new fetch starts.
                txtSearchEmployee.setText("");

                if (NetworkManager.isConnectedToNetwork(getActivity())) {
                    (myAsyncTaskGetCustomerSale = new MyAsyncTaskGetCustomerSale()).execute(currentDate);
                    btnPickDateForEmployee.setText(Common.parseDateForManagerDashboardButton(currentDate));
                } else {
                    // Offline refresh stops the spinner here, because no task will stop it.
                    AppToast.Show(getActivity(), getString(R.string.network_exception));
                    swipe_refresh_layout_employee.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only a task still running is cancelled. cancel(true) routes completion to onCancelled,
        // which dismisses the dialog instead of running onPostExecute.
        if (myAsyncTaskGetCustomerSale != null && myAsyncTaskGetCustomerSale.getStatus() == AsyncTask.Status.RUNNING) {
            myAsyncTaskGetCustomerSale.cancel(true);
            AppLog.Error("AsyncTask cancelled!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PICK_DATE:
                if (resultCode == getActivity().RESULT_OK) {
                    // The picked date becomes the query for this fetch and the button label.
                    // currentDate stays unchanged, so the next refresh goes back to it.
                    pickedDate = data.getStringExtra("Date");
                    AppLog.Error("Picked date ------", " " + pickedDate);
                    if (NetworkManager.isConnectedToNetwork(getActivity())) {
                        (myAsyncTaskGetCustomerSale = new MyAsyncTaskGetCustomerSale()).execute(pickedDate);
                        btnPickDateForEmployee.setText(Common.parseDateForManagerDashboardButton(pickedDate));

                    } else {
                        AppToast.Show(getActivity(), getString(R.string.network_exception));
                    }
                }
                break;
            default:
                break;
        }
    }

    private class MyAsyncTaskGetCustomerSale extends AsyncTask<String, Void, ArrayList<SalesDashboard>> {
        /**
         * The dialog is built from the host activity when the task is constructed, so tasks must
         * be created while the fragment is attached.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public MyAsyncTaskGetCustomerSale() {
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
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }

        @Override
        protected ArrayList<SalesDashboard> doInBackground(String... params) {
            // Resetting the shared list first means any failure below returns an empty list and
            // leads to the "Result not found" branch.
            userArrayList = new ArrayList<>();
            try {
                ApiHelper api = new ApiHelper(getActivity());

                // The user id is cast to int for the API call, while the parser receives the
                // uncast value.
                JSONObject userObj = api.getSalesDashboardByEmpId(params[0], (int) preferencesHandler.getUserID());
                userArrayList = DailyRouteResponse.getSalesDashbordData(userObj, preferencesHandler.getUserID());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return userArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<SalesDashboard> userArrayList) {
            super.onPostExecute(userArrayList);

            progressDialog.dismiss();
            AppLog.Error("UserArrayList ---", " size: " + userArrayList.size());

            // A non-empty result fills the grid and then opens the employee detail screen
            // automatically on every successful load, including refreshes.
            if (userArrayList.size() != 0) {
                customerSalesAdapter = new CustomerSalesAdapter(getActivity(), R.layout.cell_employee_stats_item, userArrayList);
                gridViewAllEmployee.setAdapter(customerSalesAdapter);
                customerSalesAdapter.notifyDataSetChanged();
                swipe_refresh_layout_employee.setRefreshing(false);

                // Item 0 is the first row as the new, unfiltered adapter holds it.
                SalesDashboard user = (SalesDashboard) customerSalesAdapter.getItem(0);
                Intent salesmanIntent = new Intent(getActivity(), ActivityEmployeeSelected.class);
                salesmanIntent.putExtra("SALESDASHBOARD", user);
                startActivity(salesmanIntent);
            } else {
                // An empty result still installs an empty adapter, so rows from an earlier date do
                // not stay on screen.
                AppToast.Show(getActivity(), "Result not found.");
                customerSalesAdapter = new CustomerSalesAdapter(getActivity(), R.layout.cell_employee_stats_item, userArrayList);
                gridViewAllEmployee.setAdapter(customerSalesAdapter);
                customerSalesAdapter.notifyDataSetChanged();
                swipe_refresh_layout_employee.setRefreshing(false);
            }
        }
    }

    /**
     * Loads the user's city customers and then the brand list on one background thread, behind a
     * blocking dialog. Only the customer list is returned.
     */
    private class MyAsyncTaskGetCustomerByCityId extends AsyncTask<Void, Void, ArrayList<MarketVisitCustomer>> {
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public MyAsyncTaskGetCustomerByCityId() {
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
        protected ArrayList<MarketVisitCustomer> doInBackground(Void... params) {
            // Reset so that a failed customer fetch returns an empty list rather than stale data.
            marketVisitCustomers = new ArrayList<>();

            try {
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject userObj = api.getCustomerByCityId((int) preferencesHandler.getUserID(), (int) preferencesHandler.getUserCityId());
                marketVisitCustomers = DailyRouteResponse.getCustomerByCityIdParser(getActivity(), userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The brand fetch has its own try block, so it still runs when the customer fetch
            // fails. Its result lands only in brandArrayList.
            try {
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject userObj = api.getBrand((int) preferencesHandler.getUserID(), (int) preferencesHandler.getUserCityId());
                brandArrayList = DailyRouteResponse.getBrandParser(getActivity(), userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return marketVisitCustomers;
        }

        @Override
        protected void onPostExecute(ArrayList<MarketVisitCustomer> marketVisitCustomers) {
            super.onPostExecute(marketVisitCustomers);
            // Completion only dismisses the dialog. Callers must read marketVisitCustomers and
            // brandArrayList themselves.
            progressDialog.dismiss();
        }
    }
}
