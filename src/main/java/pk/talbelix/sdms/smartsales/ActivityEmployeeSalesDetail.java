/*
 * Shows one employee's sales history. It starts from the SalesDashboard passed under "USER", first
 * fetches the employee's route dates and puts them in a spinner, then fetches customer sales for
 * whichever date is selected and lists them. Tapping a row opens ActivityCustomerSalesDetail for
 * that customer. Each load runs in its own AsyncTask behind a non-cancelable progress dialog. The
 * two tasks share the customerSalesHashMap field: each date selection clears it, and the sales
 * task replaces it.
 */
package pk.talbelix.sdms.smartsales;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.EmployeeCustomerSalesAdapter;
import pk.talbelix.sdms.smartsales.adapters.SpinnerEmployeeDatesAdapter;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.bean.RouteMaster;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.parser.SalesResponse;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Employee Sales Detail Screen
 */
public class ActivityEmployeeSalesDetail extends BaseActivityTwo {
    private SalesDashboard user;
    TextView emptyHistory;
    private Spinner spinnerDates;
    private ListView listViewEmployeeDetail;
    private ArrayList<RouteMaster> routeMasterArrayList;
    private SpinnerEmployeeDatesAdapter spinnerEmployeeDatesAdapter;
    private ArrayList<String> dateArrayList;
    private EmployeeCustomerSalesAdapter employeeCustomerSalesAdapter;
    /**
     * Holds the sales for the currently selected date. It is emptied on each selection before the
     * fetch starts.
     */
    private HashMap<Integer, CustomerSales> customerSalesHashMap = new HashMap<>();
    private String selectedSpinnerDate = "";

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_employee_sales_detail);
        user = (SalesDashboard) getIntent().getSerializableExtra("USER");
        AppLog.Error("Employee id: ", " " + user.getEmployeeId());
        emptyHistory = (TextView) findViewById(R.id.emptyHistorySale);
        spinnerDates = (Spinner) findViewById(R.id.spinnerDates);
        listViewEmployeeDetail = (ListView) findViewById(R.id.listViewEmployeeDetail);

        // Route dates have to load first, because the sales request takes its date from the
        // spinner that this task fills.
        new MyAsyncGetRouteDateById().execute(user);
    }

    private class MyAsyncGetRouteDateById extends AsyncTask<SalesDashboard, Void, ArrayList<RouteMaster>> {
        /**
         * Because the dialog cannot be cancelled or dismissed by touch, the screen is blocked
         * until onPostExecute dismisses it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityEmployeeSalesDetail.this);

        public MyAsyncGetRouteDateById() {
            super();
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
            // Starts from an empty list; a failed request reaches onPostExecute as null.
            routeMasterArrayList = new ArrayList<>();

            try {
                ApiHelper api = new ApiHelper(ActivityEmployeeSalesDetail.this);
                JSONObject userObj = api.getRouteDateById(params[0].getEmployeeId());
                routeMasterArrayList = DailyRouteResponse.getRouteMasterList(userObj);
            } catch (Exception e) {
                e.printStackTrace();
                routeMasterArrayList = null;
            }
            return routeMasterArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<RouteMaster> routeMasterArrayList) {
            super.onPostExecute(routeMasterArrayList);
            progressDialog.dismiss();
            // null here means the request or parsing threw, so the screen closes rather than show
            // an empty spinner.
            if (routeMasterArrayList == null) {
                AppToast.Show(ActivityEmployeeSalesDetail.this, "Unable to load route history");
                finish();
                return;
            }
            if(routeMasterArrayList.size() != 0) {
                dateArrayList = new ArrayList<>();
                for (RouteMaster items : routeMasterArrayList) {
                    // Each route date is reformatted for display, and the list keeps the same
                    // order as routeMasterArrayList, so a spinner position maps to a route by
                    // index.
                    String date = Common.parseDateForEmployeeSpinner(items.getDate());
                    dateArrayList.add(date);
                }
                spinnerEmployeeDatesAdapter = new SpinnerEmployeeDatesAdapter(ActivityEmployeeSalesDetail.this, dateArrayList);
                spinnerDates.setAdapter(spinnerEmployeeDatesAdapter);
                spinnerEmployeeDatesAdapter.notifyDataSetChanged();

                // A Spinner reports its initial selection once the adapter is set, so the first
                // date's sales load without a tap.
                spinnerDates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Clearing first means a failed sales fetch returns this empty map, and
                        // the empty-history message appears instead of the previous date's rows.
                        customerSalesHashMap.clear();

                        // Converts the displayed date back into the format the sales request
                        // expects. Each selection starts a new task, even while an earlier one is
                        // still running.
                        selectedSpinnerDate = Common.parseDateForEmployeeCustomeSale(dateArrayList.get(position));
                        Log.e("SelectedDate ----", " " + selectedSpinnerDate);
                        new MyAsyncGetCustomerSales().execute(selectedSpinnerDate);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }else {
                String message = "No route history found";
                AppToast.Show(ActivityEmployeeSalesDetail.this, message);
                finish();
            }
        }
    }

    private class MyAsyncGetCustomerSales extends AsyncTask<String, Void, HashMap<Integer, CustomerSales>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityEmployeeSalesDetail.this);

        public MyAsyncGetCustomerSales() {
            super();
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
                ApiHelper api = new ApiHelper(ActivityEmployeeSalesDetail.this);
                JSONObject userObj = api.getCustomerSales(params[0], user.getEmployeeId());
                AppLog.Error("JSON------", " "+userObj.toString());
                // On an exception the field is left unchanged, normally the map cleared at
                // selection, and that map is what reaches onPostExecute.
                customerSalesHashMap = SalesResponse.parseSalesList(userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return customerSalesHashMap;
        }

        @Override
        protected void onPostExecute(HashMap<Integer, CustomerSales> customerSalesHashMap) {
            super.onPostExecute(customerSalesHashMap);
            progressDialog.dismiss();

            // Both branches set a new adapter, even for an empty map, so rows from the previously
            // selected date are always replaced.
            if(customerSalesHashMap.size() != 0) {
                emptyHistory.setVisibility(View.INVISIBLE);
                employeeCustomerSalesAdapter = new EmployeeCustomerSalesAdapter(ActivityEmployeeSalesDetail.this, R.layout.cell_employee_customer_stats_item, customerSalesHashMap);
                listViewEmployeeDetail.setAdapter(employeeCustomerSalesAdapter);
                employeeCustomerSalesAdapter.notifyDataSetChanged();

                listViewEmployeeDetail.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        // The list is rebuilt from the map on every tap. The tapped position is
                        // used as an index into the map's iteration order, so the adapter must
                        // list entries in that same order.
                        ArrayList<CustomerSales> salesArrayList = new ArrayList<>();
                        for (Map.Entry<Integer, CustomerSales> item : customerSalesHashMap.entrySet()) {
                            salesArrayList.add(item.getValue());
                        }

                        CustomerSales customerSales = salesArrayList.get(position);
                        Intent customerSalesDetailActivityIntent = new Intent(ActivityEmployeeSalesDetail.this, ActivityCustomerSalesDetail.class);
                        // CustomerSales is sent as an intent extra, so the detail screen receives
                        // its own copy and not this map entry.
                        customerSalesDetailActivityIntent.putExtra("CUSTOMER_SALES", customerSales);
                        startActivity(customerSalesDetailActivityIntent);

                    }
                });
            }else {
                emptyHistory.setVisibility(View.VISIBLE);
                // The empty-history text comes from a string resource, and the message is shown
                // even when the fetch failed and did not merely return no sales.
                emptyHistory.setText(""+getResources().getString(R.string.txt_empty_history));
                employeeCustomerSalesAdapter = new EmployeeCustomerSalesAdapter(ActivityEmployeeSalesDetail.this, R.layout.cell_employee_customer_stats_item, customerSalesHashMap);
                listViewEmployeeDetail.setAdapter(employeeCustomerSalesAdapter);
                employeeCustomerSalesAdapter.notifyDataSetChanged();
            }
        }
    }
}
