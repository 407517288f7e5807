/*
 * Shows each order booker's planned versus completed area-days for the last seven days including
 * today, with a colour-coded compliance percentage. onCreate computes the date range once, binds
 * the shared detail layout and calls loadData. loadData fetches on a worker thread, parses the
 * "Value" array with parse and posts the list to show on the UI thread. Tapping a row opens
 * ActivityRouteComplianceMissed with the same range, the row's employee id and a title.
 * Pull-to-refresh reloads with the unchanged range, because fromDate and toDate are set only in
 * onCreate.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.RouteComplianceEmployee;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Route compliance by order booker for a date range — planned versus completed
 * coverage for each order booker.
 */
public class ActivityRouteCompliance extends Activity {

    /**
     * Used on the main thread in onCreate. Locale.US keeps the output in plain digits matching the
     * yyyy-MM-dd pattern on any device locale.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private TextView txtDetailStatus;
    private ListView listDetail;
    private SwipeRefreshLayout swipeRefreshDetail;

    /**
     * Set once in onCreate and reused by every load and by the drill-down, so a refresh after
     * midnight still queries the original range.
     */
    private String fromDate;
    private String toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses a generic detail layout, so the title is set in code just below.
        setContentView(R.layout.activity_order_vs_execution_detail);

        // Last 7 days, today included.
        Calendar cal = Calendar.getInstance();
        toDate = SDF.format(cal.getTime());
        // The offset is -6 rather than -7 because toDate counts as one of the seven days. On the
        // 10th of a month the range runs from the 4th to the 10th, and Calendar rolls back across
        // the start of a month.
        cal.add(Calendar.DAY_OF_MONTH, -6);
        fromDate = SDF.format(cal.getTime());

        ((TextView) findViewById(R.id.txtDetailTitle)).setText("Route Compliance");
        txtDetailStatus = (TextView) findViewById(R.id.txtDetailStatus);
        listDetail = (ListView) findViewById(R.id.listDetail);
        swipeRefreshDetail = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshDetail);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        listDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is a parsed RouteComplianceEmployee, so the cast matches what
                // show binds.
                RouteComplianceEmployee item = (RouteComplianceEmployee) parent.getItemAtPosition(position);
                Intent intent = new Intent(ActivityRouteCompliance.this, ActivityRouteComplianceMissed.class);
                intent.putExtra(ActivityRouteComplianceMissed.EXTRA_FROM_DATE, fromDate);
                intent.putExtra(ActivityRouteComplianceMissed.EXTRA_TO_DATE, toDate);
                intent.putExtra(ActivityRouteComplianceMissed.EXTRA_EMPLOYEE_ID, item.employeeId);
                // The title is built here, and the drill-down screen shows it as it is.
                intent.putExtra(ActivityRouteComplianceMissed.EXTRA_TITLE, item.employeeName + " — Missed Coverage");
                startActivity(intent);
            }
        });

        loadData();
    }

    private void loadData() {
        // The spinner is stopped here so a pull without network does not keep spinning.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtDetailStatus.setText("No network");
            swipeRefreshDetail.setRefreshing(false);
            return;
        }

        // Overwritten by show, or by the failure branch, once the thread finishes.
        txtDetailStatus.setText("Loading...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityRouteCompliance.this);
                    JSONObject obj = api.getRouteComplianceByEmployee(fromDate, toDate);
                    // Parsed on the worker thread so only the finished list crosses to the UI
                    // thread; a rethrow from parse lands in the catch below.
                    final ArrayList<RouteComplianceEmployee> list = parse(obj);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(list);
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("ActivityRouteCompliance: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtDetailStatus.setText("Failed to load");
                            swipeRefreshDetail.setRefreshing(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * getJSONArray throws if "Value" is missing or is not an array. The error is logged and
     * rethrown here, so the screen shows "Failed to load". A bad element fails the whole load.
     * Missing ints default to 0, and a missing compliancePercent becomes
     * NaN.
     */
    private ArrayList<RouteComplianceEmployee> parse(JSONObject obj) {
        ArrayList<RouteComplianceEmployee> list = new ArrayList<>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);

                RouteComplianceEmployee item = new RouteComplianceEmployee();
                item.employeeId = o.optInt("employeeId");
                item.employeeName = o.optString("employeeName");
                item.plannedAreaDays = o.optInt("plannedAreaDays");
                item.completedAreaDays = o.optInt("completedAreaDays");
                item.compliancePercent = o.optDouble("compliancePercent");

                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parse: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return list;
    }

    private void show(ArrayList<RouteComplianceEmployee> list) {
        swipeRefreshDetail.setRefreshing(false);

        // An empty array is a valid reply. It is shown as a message and the adapter is cleared so
        // rows from an earlier load do not remain.
        if (list.isEmpty()) {
            txtDetailStatus.setText("No planned coverage in this range");
            listDetail.setAdapter(null);
            return;
        }

        // For example, three rows give "3 order booker(s) — tap for missed coverage detail".
        txtDetailStatus.setText(list.size() + " order booker(s) — tap for missed coverage detail");
        listDetail.setAdapter(new Adapter(this, list));
    }

    /**
     * Checked from the top down: 90 and above gets the first colour, 60 up to below 90 the second,
     * and anything below 60 the third. A NaN percent fails both comparisons and gets the third.
     */
    private static int complianceColor(double percent) {
        if (percent >= 90) {
            return Color.parseColor("#2E7D32");
        }
        if (percent >= 60) {
            return Color.parseColor("#F57F17");
        }
        return Color.parseColor("#C62828");
    }

    /**
     * Passes 0 as the layout id because getView inflates its own row and never calls the base
     * implementation.
     */
    private static class Adapter extends ArrayAdapter<RouteComplianceEmployee> {
        Adapter(Context ctx, ArrayList<RouteComplianceEmployee> list) {
            super(ctx, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView hands back recycled rows; a new row is inflated only when none is
            // passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_order_vs_execution, parent, false);
            }

            RouteComplianceEmployee item = getItem(position);
            ((TextView) convertView.findViewById(R.id.txtRowTitle)).setText(item.employeeName);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle))
                    .setText("Planned area-days: " + item.plannedAreaDays);
            ((TextView) convertView.findViewById(R.id.txtRowQty))
                    .setText(String.format(Locale.US, "Covered %d of %d planned area-days",
                            item.completedAreaDays, item.plannedAreaDays));

            TextView txtPercent = (TextView) convertView.findViewById(R.id.txtRowFulfillment);
            // Rounded to a whole number with a literal percent sign, so 87.5 shows as "88%".
            txtPercent.setText(String.format(Locale.US, "%.0f%%", item.compliancePercent));
            txtPercent.setTextColor(complianceColor(item.compliancePercent));
            return convertView;
        }
    }
}
