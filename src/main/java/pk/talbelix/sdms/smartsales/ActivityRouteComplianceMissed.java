/*
 * Lists the planned area-days that one order booker did not cover within a date range. The range,
 * employee id and title arrive as Intent extras from the caller; they are read once in onCreate
 * and reused on every load. loadData fetches on a worker thread, parse turns the "Value" array
 * into RouteComplianceMissedVisit items, and show binds them on the UI thread with a count in the
 * status line. Pull-to-refresh repeats the same load.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.RouteComplianceMissedVisit;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Drill-down from {@link ActivityRouteCompliance}: the planned area-days one
 * order booker missed in the given date range.
 */
public class ActivityRouteComplianceMissed extends Activity {

    /**
     * These keys are shared with ActivityRouteCompliance, which puts its extras under these names.
     * A caller using other names would leave the fields below at their defaults.
     */
    public static final String EXTRA_FROM_DATE = "fromDate";
    public static final String EXTRA_TO_DATE = "toDate";
    public static final String EXTRA_EMPLOYEE_ID = "employeeId";
    public static final String EXTRA_TITLE = "title";

    private TextView txtDetailStatus;
    private ListView listDetail;
    private SwipeRefreshLayout swipeRefreshDetail;

    private String fromDate;
    private String toDate;
    private int employeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the summary screen, so the view ids below match the ones used there.
        setContentView(R.layout.activity_order_vs_execution_detail);

        // getStringExtra returns null when an extra is absent, and those nulls are passed to the
        // API call unchanged.
        fromDate = getIntent().getStringExtra(EXTRA_FROM_DATE);
        toDate = getIntent().getStringExtra(EXTRA_TO_DATE);
        // Falls back to 0 when the extra is absent.
        employeeId = getIntent().getIntExtra(EXTRA_EMPLOYEE_ID, 0);

        ((TextView) findViewById(R.id.txtDetailTitle)).setText(getIntent().getStringExtra(EXTRA_TITLE));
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

        loadData();
    }

    private void loadData() {
        // Returns before any thread starts and stops the spinner, so a pull without network ends
        // at once.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtDetailStatus.setText("No network");
            swipeRefreshDetail.setRefreshing(false);
            return;
        }

        txtDetailStatus.setText("Loading...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityRouteComplianceMissed.this);
                    // All three arguments come from the Intent, not from anything chosen on this
                    // screen.
                    JSONObject obj = api.getRouteComplianceMissedVisits(fromDate, toDate, employeeId);
                    // parse runs on the worker thread; its RuntimeException is caught just below
                    // and shown as "Failed to load".
                    final ArrayList<RouteComplianceMissedVisit> list = parse(obj);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(list);
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("ActivityRouteComplianceMissed: " + e.getMessage());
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
     * An absent or non-array "Value" or a bad element is logged and rethrown, so it shows as
     * "Failed to load". Missing strings become "" and missing ints 0.
     */
    private ArrayList<RouteComplianceMissedVisit> parse(JSONObject obj) {
        ArrayList<RouteComplianceMissedVisit> list = new ArrayList<>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            // A non-object element makes getJSONObject throw, which fails the whole list rather
            // than skipping that element.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);

                RouteComplianceMissedVisit item = new RouteComplianceMissedVisit();
                // Each field is read with an opt call, so an element missing some keys still
                // produces a row instead of failing the load.
                item.planDate = o.optString("planDate");
                item.employeeId = o.optInt("employeeId");
                item.employeeName = o.optString("employeeName");
                item.areaId = o.optInt("areaId");
                item.areaName = o.optString("areaName");

                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parse: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return list;
    }

    private void show(ArrayList<RouteComplianceMissedVisit> list) {
        swipeRefreshDetail.setRefreshing(false);

        // An empty list clears the adapter so rows from an earlier load are not left showing.
        if (list.isEmpty()) {
            txtDetailStatus.setText("No missed coverage in this range");
            listDetail.setAdapter(null);
            return;
        }

        // For example, two items give "2 missed area-day(s)".
        txtDetailStatus.setText(list.size() + " missed area-day(s)");
        listDetail.setAdapter(new Adapter(this, list));
    }

    /**
     * Passes 0 as the layout id because getView inflates its own row and never calls the base
     * implementation.
     */
    private static class Adapter extends ArrayAdapter<RouteComplianceMissedVisit> {
        Adapter(Context ctx, ArrayList<RouteComplianceMissedVisit> list) {
            super(ctx, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The platform's two-line row layout supplies the text1 and text2 views filled
                // below.
                convertView = LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            RouteComplianceMissedVisit item = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.areaName);
            ((TextView) convertView.findViewById(android.R.id.text2))
                    .setText(item.planDate + "  —  " + item.employeeName);
            return convertView;
        }
    }
}
