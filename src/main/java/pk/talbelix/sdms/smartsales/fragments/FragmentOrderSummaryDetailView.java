/*
 * Shows one employee's order summary together with that employee's target and delivery figures.
 * onCreateView binds the text views and reads the "employee" and "date" arguments. It fills the
 * upper fields from the first entry of the static OrderSummaryFragment.summaryDetailList, which
 * must already be populated. If a network is available, it then starts getTargetDeliveryReport,
 * whose onPostExecute fills the target fields. A back press swaps in a new OrderSummaryFragment.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.TargetDeliveryReport;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Implements dashboardMenuFragmentBackPressed so that onBackPressed can be called on it.
 */
public class FragmentOrderSummaryDetailView extends Fragment implements dashboardMenuFragmentBackPressed{

    private View rootView;
    private TextView txtCode, txtEmpName,txtDistributorName,txtCity, txtTotalShop, txtTotalProductive;
    private TextView txtTotalVisited, txtTotalAmount, txtProductive, txtLoginTime, txtLogoutTime;
    private TextView txtTotalTarget, txtTotalAchieved, txtTotalAcheivedPercentage, txtTodayTarget;
    private TextView txtTodayAchievement, txtTotalBookingDays, txtTotalDeliveryDays, txtRemainingDeliveries;
    /**
     * Filled from the fragment arguments. employeeId must hold an integer, because doInBackground
     * parses it with Integer.parseInt.
     */
    private String employeeId="", date="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_summary_detail_view, container, false);

        txtCode = (TextView) rootView.findViewById(R.id.txtCode);
        txtEmpName = (TextView) rootView.findViewById(R.id.txtEmpName);
        txtDistributorName = (TextView) rootView.findViewById(R.id.txtDistributorName);
        txtCity = (TextView) rootView.findViewById(R.id.txtCity);
        txtTotalShop = (TextView) rootView.findViewById(R.id.txtTotalShop);
        txtTotalProductive = (TextView) rootView.findViewById(R.id.txtTotalProductive);
        txtTotalVisited = (TextView) rootView.findViewById(R.id.txtTotalVisited);
        txtTotalAmount = (TextView) rootView.findViewById(R.id.txtTotalAmount);
        txtProductive = (TextView) rootView.findViewById(R.id.txtProductive);
        txtLoginTime = (TextView) rootView.findViewById(R.id.txtLoginTime);
        txtLogoutTime = (TextView) rootView.findViewById(R.id.txtLogoutTime);
        txtTotalTarget = (TextView) rootView.findViewById(R.id.txtTotalTarget);
        txtTotalAchieved = (TextView) rootView.findViewById(R.id.txtTotalAchieved);
        txtTotalAcheivedPercentage = (TextView) rootView.findViewById(R.id.txtTotalAcheivedPercentage);
        txtTodayTarget = (TextView) rootView.findViewById(R.id.txtTodayTarget);
        txtTodayAchievement = (TextView) rootView.findViewById(R.id.txtTodayAchievement);
        txtTotalBookingDays = (TextView) rootView.findViewById(R.id.txtTotalBookingDays);
        txtTotalDeliveryDays = (TextView) rootView.findViewById(R.id.txtTotalDeliveryDays);
        txtRemainingDeliveries = (TextView) rootView.findViewById(R.id.txtRemainingDeliveries);

        // getArguments() must be non-null here. getString returns null for an absent key, and a
        // null employeeId then fails Integer.parseInt, which sets loadFailed.
        employeeId  = getArguments().getString("employee");
        date        = getArguments().getString("date");

        // Only entry 0 is shown. An empty list leaves these views with their layout text.
        // Prefixing "" turns any value into its string form.
        if(OrderSummaryFragment.summaryDetailList.size() > 0)
        {
            txtCode.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getEmployeeManualCode());
            txtEmpName.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getEmployeeName());
            txtDistributorName.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getDistributorName());
            txtCity.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getCityName());
            txtTotalShop.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getTotalShop());
            txtTotalProductive.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getTotalProductive());
            txtTotalVisited.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getTotalVisited());
            txtTotalAmount.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getOrderAmount());
            txtProductive.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getProductive());
            txtLoginTime.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getLoginDateTime());
            txtLogoutTime.setText("" + OrderSummaryFragment.summaryDetailList.get(0).getLogoutDateTime());
        }

        // Without a network, only the toast appears, and the target fields keep their layout text.
        if(NetworkManager.isConnectedToNetwork())
            new getTargetDeliveryReport().execute();
        else
            AppToast.Show(getActivity(),"Please check your internet connectivity!");


        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // A new OrderSummaryFragment replaces this one in R.id.container, and the transaction is
        // added to the back stack. The method always returns true.
        OrderSummaryFragment dmFragment = new OrderSummaryFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "back").addToBackStack(null).commit();
        return true;
    }

    /**
     * Fetches the target and delivery report for employeeId and date, and collects one
     * TargetDeliveryReport per element of the response's "Value" array.
     */
    class getTargetDeliveryReport extends AsyncTask<Void,Void, ArrayList<TargetDeliveryReport>>
    {
        ProgressDialog progressDialog;
        TargetDeliveryReport   targetDeliveryReport;
        JSONArray arrValue = new JSONArray();
        /**
         * Holds the whole response first, then each array element in turn inside the loop.
         */
        JSONObject JsonObj = new JSONObject();
        ArrayList<TargetDeliveryReport> list = new ArrayList<TargetDeliveryReport>();
        PreferencesHandler prefs;
        /**
         * Set when any step in doInBackground throws, so onPostExecute can warn the user even when
         * some rows were parsed.
         */
        boolean loadFailed = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute on the UI thread using getActivity, so the fragment must be
            // attached when the task is started.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while loading report...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<TargetDeliveryReport> doInBackground(Void... params) {
            ApiHelper api = new ApiHelper(getActivity());
            try {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric
                // employeeId, and the catch below turns that into loadFailed.
                JsonObj = api.getTargetDeliveryReport(Integer.parseInt(employeeId), String.valueOf(date));
                // A response without a "Value" array makes getJSONArray throw JSONException, which
                // ends parsing with an empty list and loadFailed set.
                arrValue = JsonObj.getJSONArray("Value");
                int len = arrValue.length();
                if (len > 0) {
                    // Each element must have all eight keys. getString throws on the first missing
                    // one, so if the third element lacks "TodaysTarget", the list keeps the first
                    // two entries and loadFailed becomes true.
                    for (int i = 0; i < len; i++) {
                        JsonObj = arrValue.getJSONObject(i);
                        targetDeliveryReport = new TargetDeliveryReport();
                        targetDeliveryReport.setTotalTarget(JsonObj.getString("TotalTarget"));
                        targetDeliveryReport.setTotalAchDelivery(JsonObj.getString("TotalAchDelivery"));
                        targetDeliveryReport.setAchievedPercentage(JsonObj.getString("AchievedPercentage"));
                        // The response keys differ from the setter names: "TodaysAch" fills
                        // todaysAchievement and "RemainingDeliveries" fills remainingDeliveryDays.
                        targetDeliveryReport.setTodaysAchievement(JsonObj.getString("TodaysAch"));
                        targetDeliveryReport.setTotalBookingDays(JsonObj.getString("TotalBookingDays"));
                        targetDeliveryReport.setTotalDeliveryDays(JsonObj.getString("TotalDeliveryDays"));
                        targetDeliveryReport.setRemainingDeliveryDays(JsonObj.getString("RemainingDeliveries"));
                        targetDeliveryReport.setTodaysTarget(JsonObj.getString("TodaysTarget"));
                        list.add(targetDeliveryReport);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                loadFailed = true;
            }
            // Returns whatever was parsed before any failure, which may be an empty or a partial
            // list.
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<TargetDeliveryReport> targetDeliveryReports) {
            super.onPostExecute(targetDeliveryReports);
            // Only the first report is shown, and any further elements are ignored.
            if (targetDeliveryReports.size() > 0) {

                txtTotalTarget.setText("" + targetDeliveryReports.get(0).getTotalTarget());
                txtTotalAchieved.setText("" + targetDeliveryReports.get(0).getTotalAchDelivery());
                txtTotalAcheivedPercentage.setText("" + targetDeliveryReports.get(0).getAchievedPercentage());
                txtTodayTarget.setText("" + targetDeliveryReports.get(0).getTodaysTarget());
                txtTodayAchievement.setText("" + targetDeliveryReports.get(0).getTodaysAchievement());
                txtTotalBookingDays.setText("" + targetDeliveryReports.get(0).getTotalBookingDays());
                txtTotalDeliveryDays.setText("" + targetDeliveryReports.get(0).getTotalDeliveryDays());
                txtRemainingDeliveries.setText("" + targetDeliveryReports.get(0).getRemainingDeliveryDays());
            }
            // The fragment may be detached by the time the task finishes, so the failure toast
            // needs a non-null activity. It can appear even when values were shown.
            if (loadFailed && getActivity() != null)
                AppToast.Show(getActivity(),"Unable to load report, please try again!");
            // The dialog is dismissed last, after the views and the toast have been updated.
            if(progressDialog.isShowing() && progressDialog!=null){
                progressDialog.dismiss();
            }

        }
    }


}
