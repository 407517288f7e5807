/*
 * Lists the team's route requests fetched from the server and lets the user decide on the pending
 * ones. asyncGetRequests runs on start, on swipe-to-refresh and after each successful decision,
 * and hands its list to showRequests. showRequests rebuilds every row. Approve and reject buttons
 * are shown only for status Pending, and they start asyncApproveRequest, which sends the decision
 * with the current user id.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.RouteRequestItem;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

/**
 * Route requests of the team with their status. Pending ones can be approved or rejected; the
 * list is then read again.
 */
public class ActivityRouteRequests extends Activity {

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout layoutRows;
    private TextView txtStatus;
    private PreferencesHandler prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_requests);
        prefs = new PreferencesHandler(this);

        layoutRows = findViewById(R.id.layoutRequestRows);
        txtStatus = findViewById(R.id.txtRequestsStatus);
        swipeRefresh = findViewById(R.id.swipeRefreshRequests);
        // A pull starts a fresh fetch; the spinner is stopped in onPostExecute whether the fetch
        // worked or not.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new asyncGetRequests().execute();
            }
        });

        new asyncGetRequests().execute();
    }

    /**
     * Removes the old rows first, so each fetch replaces the list instead of adding to it.
     */
    private void showRequests(ArrayList<RouteRequestItem> requests) {
        layoutRows.removeAllViews();
        txtStatus.setText(requests.isEmpty() ? "No route requests" : requests.size() + " route request(s)");
        for (final RouteRequestItem item : requests) {
            View row = getLayoutInflater().inflate(R.layout.activity_route_request, layoutRows, false);
            ((TextView) row.findViewById(R.id.txtEmployeeName)).setText(item.employeeName
                    + (item.employeeCode.isEmpty() ? "" : " (" + item.employeeCode + ")"));
            ((TextView) row.findViewById(R.id.txtRouteName)).setText(item.routeName);
            ((TextView) row.findViewById(R.id.txtRequestDate)).setText(item.requestDate);
            ((TextView) row.findViewById(R.id.txtRequestStatus)).setText(item.status);
            ((TextView) row.findViewById(R.id.txtRemarks)).setText(item.remarks);

            View buttons = row.findViewById(R.id.layoutRequestButtons);
            // Compared ignoring case, so "pending" and "PENDING" also show the buttons. Rows with
            // any other status keep listeners that cannot be reached.
            buttons.setVisibility("Pending".equalsIgnoreCase(item.status) ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.btnApprove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's listener carries its own requestId, and the status string is
                    // passed to the server as it stands.
                    new asyncApproveRequest(item.requestId, "Approved").execute();
                }
            });
            row.findViewById(R.id.btnReject).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new asyncApproveRequest(item.requestId, "Rejected").execute();
                }
            });
            layoutRows.addView(row);
        }
    }

    private class asyncGetRequests extends AsyncTask<Void, Void, ArrayList<RouteRequestItem>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityRouteRequests.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while fetching requests...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<RouteRequestItem> doInBackground(Void... voids) {
            ArrayList<RouteRequestItem> list = new ArrayList<>();
            try {
                JSONObject obj = new ApiHelper(ActivityRouteRequests.this).getRouteRequests();
                JSONArray arr = obj.optJSONArray("Value");
                // A missing Value array is treated as no requests, which gives an empty list
                // rather than an error.
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    RouteRequestItem item = new RouteRequestItem();
                    item.requestId = o.optInt("requestId");
                    item.employeeId = o.optInt("employeeId");
                    item.employeeName = o.optString("employeeName");
                    item.employeeCode = o.optString("employeeCode");
                    item.routeId = o.optInt("routeId");
                    item.routeName = o.optString("routeName");
                    item.requestDate = o.optString("requestDate");
                    item.status = o.optString("status");
                    item.remarks = o.optString("remarks");
                    list.add(item);
                }
            } catch (Exception e) {
                AppLog.Error("getRouteRequests: " + e.getMessage());
                // null, unlike an empty list, tells onPostExecute that the fetch failed.
                return null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<RouteRequestItem> list) {
            super.onPostExecute(list);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            swipeRefresh.setRefreshing(false);
            // On failure the old rows stay on screen and only the status line and a toast change.
            if (list == null) {
                txtStatus.setText("Error occurred while fetching requests");
                AppToast.Show(ActivityRouteRequests.this, "Error occurred");
                return;
            }
            showRequests(list);
        }
    }

    /**
     * Sends one decision. It returns true only when the reply has Successful set to true; a
     * missing flag or any exception gives false.
     */
    private class asyncApproveRequest extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityRouteRequests.this);
        private final int requestId;
        private final String status;

        asyncApproveRequest(int requestId, String status) {
            this.requestId = requestId;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                JSONObject obj = new ApiHelper(ActivityRouteRequests.this)
                        .approveRouteRequest(requestId, status, String.valueOf(prefs.getUserID()));
                return obj.optBoolean("Successful");
            } catch (Exception e) {
                AppLog.Error("approveRouteRequest: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // For example, "Approved" shows "Request approved". A failure shows "Error occurred"
            // and leaves the list as it was.
            AppToast.Show(ActivityRouteRequests.this, result ? "Request " + status.toLowerCase() : "Error occurred");
            // Reloads only after a success, so the decided row loses its buttons.
            if (result)
                new asyncGetRequests().execute();
        }
    }
}
