/*
 * Shows an order summary report for one employee on one date. On creation it fills the date field
 * with today's date and, when the network is up, loads the selectable employees into the spinner
 * in a background task; picking an employee stores its id. The View button starts a second task
 * that fetches report rows for the stored date and employee id and binds them to the list. The
 * search field filters those rows through the adapter. Tapping a row copies it into the static
 * summaryDetailList and opens the detail fragment with the employee id and date as arguments. Both
 * tasks are kept in fields so that onDetach can cancel them and dismiss their dialogs.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.AdapterReportOrderSummary;
import pk.talbelix.sdms.smartsales.bean.ReportOrderSummary;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class OrderSummaryFragment extends Fragment {

    private View rootView;
    private ListView listView;

    private AdapterReportOrderSummary adapterReportOrderSummary;


    private Spinner spinnerEmployee;
    private EditText edtDate;
    /**
     * The request form of the chosen date, yyyy-MM-dd, while edtDate shows the same date as
     * dd-MM-yyyy. Both are set together at creation and in the picker callback.
     */
    private String formatedDate = "";
    /**
     * Stays 0 until the spinner reports a selection. If the employee list never loads, the report
     * is requested with 0.
     */
    private int employeeSelectedId = 0;

    private Button btnView;

    /**
     * Static, so it outlives this fragment instance. After each row tap it holds exactly the
     * tapped row.
     */
    public static ArrayList<ReportOrderSummary> summaryDetailList = new ArrayList<>();

    private EditText edtSearch;

    /** The running loads, cancelled with their dialogs when the fragment leaves its activity. */
    private asyncPopulateEmployeeSpinner employeeTask;
    private asyncGetReportOrderSummary reportTask;

    public OrderSummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_summary, container, false);

        listView = (ListView) rootView.findViewById(R.id.listviewOrderSummary);
        listView.setEmptyView(rootView.findViewById(R.id.emptyTask));

        edtDate = (EditText) rootView.findViewById(R.id.edtDate);

        // Two formatters render the same current moment. One gives the display text for the field
        // and the other the request value, so the two always start on the same day.
        String dateFormate = "dd-MM-yyyy";
        Date d = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormate, Locale.US);
        edtDate.setText("" + simpleDateFormat.format(d));

        String df = "yyyy-MM-dd";
        Date dd = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(df, Locale.US);
        formatedDate = sdf.format(dd);

        edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(searchTextWatcher);

        spinnerEmployee = (Spinner) rootView.findViewById(R.id.spinnerEmployee);
        // Maps the selected position to the User in the spinner's adapter and keeps only its
        // employee id.
        spinnerEmployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                User user = (User) parent.getItemAtPosition(i);
                employeeSelectedId = user.getEmployeeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnView = (Button) rootView.findViewById(R.id.btnView);
        btnView.setOnClickListener(onClickHandler);


        // Shared by the picker callback and the field's click handler, so the picker reopens on
        // the last chosen date. It starts at the current time.
        final Calendar c = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based like Calendar.MONTH, so it is stored directly.
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateValue();
            }

            // Re-renders both formats from the same Calendar so the shown date and the requested
            // date cannot drift apart.
            private void updateDateValue() {

                String dateFormate = "dd-MM-yyyy";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormate, Locale.US);
                edtDate.setText(simpleDateFormat.format(c.getTime()));

                String dateformate1 = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(dateformate1, Locale.US);
                formatedDate = sdf.format(c.getTime());

            }
        };


        edtDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // Employees are fetched only when connected. Otherwise the spinner stays empty and a
        // report would be requested with employee id 0.
        if (NetworkManager.isConnectedToNetwork()) {
            employeeTask = new asyncPopulateEmployeeSpinner();
            employeeTask.execute();
        } else {
            AppToast.Show(getActivity(), "Please check your internet connection!");
        }


        return rootView;
    }

    /**
     * Fetches the employees available to the logged-in user. It parses them into User objects in
     * the background and fills the spinner on the UI thread.
     */
    class asyncPopulateEmployeeSpinner extends AsyncTask<Void, Void, ArrayList<User>> {
        ProgressDialog progressDialog;
        User user;
        Service1 api;
        PreferencesHandler prefs;

        /**
         * Filled in place by doInBackground and returned as the result. An instance runs once, so
         * the list is never cleared.
         */
        ArrayList<User> list = new ArrayList<>();
        JSONArray arrValue = new JSONArray();
        JSONObject JsonObj = new JSONObject();
        ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while loading employees...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<User> doInBackground(Void... voids) {

            prefs = new PreferencesHandler(getActivity());
            ApiHelper api = new ApiHelper(getActivity());

            try {

                // The response must hold a "Value" array of objects with employeeId and
                // employeeName. A missing key or a failed call throws into the catch, keeping any
                // users parsed before the failure.
                JsonObj = api.getEmployeeListByEmployee(prefs.getUserID());
                arrValue = JsonObj.getJSONArray("Value");
                int len = arrValue.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JsonObj = arrValue.getJSONObject(i);
                        user = new User();
                        user.setEmployeeId(JsonObj.getInt("employeeId"));
                        user.setEmployeeName(JsonObj.getString("employeeName"));

                        list.add(user);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(final ArrayList<User> users) {
            super.onPostExecute(users);
            if (progressDialog.isShowing() && progressDialog != null)
                progressDialog.dismiss();

            // An empty result leaves the spinner as it was and only shows a toast.
            if (users.size() > 0) {

                // Both overrides set the row text from the users list by position, so the employee
                // name is shown rather than the object's default text. Drop-down rows also get a
                // grey background and black text.
                ArrayAdapter<User> adapter = new ArrayAdapter<User>(getActivity(), R.layout.dropdown_item_grey, users) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        final View view = super.getView(position, convertView, parent);
                        TextView textView = (TextView) view.findViewById(R.id.txtdropdowngrey);
                        textView.setGravity(Gravity.LEFT);
                        textView.setText("" + users.get(position).getEmployeeName());
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        final View view = super.getDropDownView(position, convertView, parent);
                        TextView textView = (TextView) view.findViewById(R.id.txtdropdowngrey);
                        textView.setText("" + users.get(position).getEmployeeName());
                        textView.setBackgroundColor(getResources().getColor(R.color.grey_04_spinner));
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setGravity(Gravity.LEFT);
                        return view;
                    }
                };

                spinnerEmployee.setAdapter(adapter);
            } else {
                AppToast.Show(getActivity(), "employee not found");
            }
        }
    }


    /**
     * Each click on View starts a fresh report task and keeps it in reportTask for onDetach.
     */
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btnView:
                    reportTask = new asyncGetReportOrderSummary();
                    reportTask.execute();
                    break;
            }


        }
    };


    /**
     * Fetches the report rows for the current date and employee, then binds them to the list with
     * a tap handler.
     */
    class asyncGetReportOrderSummary extends AsyncTask<Void, Void, ArrayList<ReportOrderSummary>> {
        ProgressDialog progressDialog;
        ArrayList<ReportOrderSummary> list = new ArrayList<>();
        JSONArray arrValue = new JSONArray();
        JSONObject JsonObj = new JSONObject();
        ReportOrderSummary orderSummary;
        PreferencesHandler prefs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while loading report...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected ArrayList<ReportOrderSummary> doInBackground(Void... voids) {

            prefs = new PreferencesHandler(getActivity());
            ApiHelper api = new ApiHelper(getActivity());

            try {
                // Reads formatedDate and employeeSelectedId as they are when the task runs, so the
                // values picked before clicking View are the ones sent.
                JsonObj = api.getReportOrderSummaryManager(formatedDate, employeeSelectedId, prefs.getUserID());
                arrValue = JsonObj.getJSONArray("Value");
                int len = arrValue.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JsonObj = arrValue.getJSONObject(i);

                        orderSummary = new ReportOrderSummary();
                        // Each field is read with a typed getter that throws on a missing key.
                        // That stops the loop, and the rows parsed so far are still returned.
                        orderSummary.setEmployeeManualCode(JsonObj.getString("employeeCodeManual"));
                        orderSummary.setEmployeeName(JsonObj.getString("employeeName"));
                        orderSummary.setDistributorName(JsonObj.getString("distributorName"));
                        orderSummary.setLoginDateTime(JsonObj.getString("loginDateTime"));
                        orderSummary.setLogoutDateTime(JsonObj.getString("logoutDateTime"));
                        orderSummary.setCityName(JsonObj.getString("cityName"));
                        orderSummary.setTotalShop(JsonObj.getInt("totalShop"));
                        orderSummary.setTotalVisited(JsonObj.getInt("totalVisited"));
                        orderSummary.setTotalProductive(JsonObj.getInt("totalProductive"));
                        orderSummary.setOrderAmount(JsonObj.getDouble("orderAmount"));
                        orderSummary.setProductive(JsonObj.getDouble("productive"));
                        orderSummary.setEmployeeId(JsonObj.getInt("employeeId"));

                        list.add(orderSummary);

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ReportOrderSummary> reportOrderSummaries) {
            super.onPostExecute(reportOrderSummaries);

            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }

            // With no rows, the list is emptied and shows its empty view.
            if (reportOrderSummaries.size() == 0) {
                // A null adapter makes the search watcher skip filtering until a later load
                // succeeds.
                adapterReportOrderSummary = null;
                listView.setAdapter(null);
            } else {

                // A new adapter is built for every load, replacing the previous one the search
                // field filtered.
                adapterReportOrderSummary = new AdapterReportOrderSummary(getActivity(), R.layout.cell_report_order_summary_item, reportOrderSummaries);

                listView.setAdapter(adapterReportOrderSummary);


                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row is read through the adapter by position, and the same adapter is
                        // the one the search field filters.
                        ReportOrderSummary item = (ReportOrderSummary) adapterReportOrderSummary.getItem(position);

                        summaryDetailList.clear();
                        summaryDetailList.add(item);

                        Bundle args = new Bundle();
                        // Both values are passed as strings: the row's employee id and the
                        // request-format date that was current when the row was tapped.
                        args.putString("employee", String.valueOf(item.getEmployeeId()));
                        args.putString("date", String.valueOf(formatedDate));

                        Fragment fragment = new FragmentOrderSummaryDetailView();
                        fragment.setArguments(args);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // Replaces the shared container and adds the step to the back stack, so
                        // Back returns to this report.
                        fragmentTransaction.replace(R.id.container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

            }
        }
    }


    /**
     * Only tasks still running are handled. A task cancelled here does not reach onPostExecute, so
     * its dialog is dismissed directly rather than left on screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (employeeTask != null && employeeTask.getStatus() == AsyncTask.Status.RUNNING) {
            employeeTask.cancel(true);
            employeeTask.progressDialog.dismiss();
        }
        if (reportTask != null && reportTask.getStatus() == AsyncTask.Status.RUNNING) {
            reportTask.cancel(true);
            reportTask.progressDialog.dismiss();
        }
    }

    /**
     * Only afterTextChanged acts. It passes the whole current text to the adapter's filter, and
     * before the first successful load there is no adapter to filter.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (adapterReportOrderSummary != null) {
                adapterReportOrderSummary.getFilter().filter(s.toString());
            }
        }
    };


}
