/*
 * Lists outlets that have placed no order within a chosen window of 7, 14, 21 or 30 days, fetched
 * from ApiHelper.getOutletHealthRollup. Picking a window, pulling to refresh and opening the
 * screen all call loadData. loadData runs the request and parseOutlets on a worker thread and
 * posts the result to showOutlets. Because several loads can be running at once, each one takes a
 * number from requestSeq, and a result is dropped unless its number is still the latest when it
 * reaches the UI thread.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.OutletHealth;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Outlet Health.
 * Lists outlets with no orders placed in the selected N-day window.
 * Read-only; data from ApiHelper.getOutletHealthRollup(days).
 */
public class ActivityOutletHealth extends Activity {

    /**
     * Index-aligned with the spinner labels in onCreate. Position 2 of the spinner maps to 21
     * days.
     */
    private static final int[] DAY_OPTIONS = { 7, 14, 21, 30 };

    private TextView txtHealthStatus;
    private ListView listOutletHealth;
    private SwipeRefreshLayout swipeRefreshHealth;
    private Spinner spinnerDays;

    /**
     * Starts at 7 days to match the spinner's initial position 0.
     */
    private int selectedDays = DAY_OPTIONS[0];

    /**
     * Incremented for each load; only the latest request may update the screen.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_health);

        txtHealthStatus     = (TextView) findViewById(R.id.txtHealthStatus);
        listOutletHealth    = (ListView) findViewById(R.id.listOutletHealth);
        swipeRefreshHealth  = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshHealth);
        spinnerDays         = (Spinner)  findViewById(R.id.spinnerDays);

        String[] labels = { "7 days", "14 days", "21 days", "30 days" };
        spinnerDays.setAdapter(new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_dropdown_item, labels));
        // A Spinner usually reports its initial selection after layout, which means a second load
        // right after the one at the end of onCreate. The sequence check keeps only the newest
        // result.
        spinnerDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                selectedDays = DAY_OPTIONS[pos];
                loadData();
            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });

        swipeRefreshHealth.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() { loadData(); }
        });

        loadData();
    }

    private void loadData() {
        // The number is taken before the network check, so going offline also makes any load still
        // running drop its result.
        final int seq = ++requestSeq;
        // Captures the window now, so a later spinner change cannot alter this request mid-flight.
        final int days = selectedDays;
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtHealthStatus.setText("No network");
            swipeRefreshHealth.setRefreshing(false);
            return;
        }
        txtHealthStatus.setText("Loading...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityOutletHealth.this);
                    JSONObject obj = api.getOutletHealthRollup(days);
                    final ArrayList<OutletHealth> list = parseOutlets(obj);
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // Runs on the UI thread, where requestSeq is also incremented, so this
                            // comparison sees the latest number.
                            if (seq != requestSeq) return;
                            showOutlets(list);
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("OutletHealth: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (seq != requestSeq) return;
                            txtHealthStatus.setText("Failed to load");
                            swipeRefreshHealth.setRefreshing(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Unlike the other parsers, errors here are logged and not rethrown. The rows parsed so far,
     * possibly none, are returned and shown as a normal result.
     */
    private ArrayList<OutletHealth> parseOutlets(JSONObject obj) {
        ArrayList<OutletHealth> list = new ArrayList<>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                OutletHealth oh = new OutletHealth();
                oh.customerId        = o.optInt("customerId");
                oh.customerName      = o.optString("customerName");
                oh.customerArea      = o.optString("customerArea");
                // Missing numbers become 0 and missing strings become "", following optInt and
                // optString.
                oh.daysInactive      = o.optInt("daysInactive");
                oh.assignedEmployee  = o.optString("assignedEmployee");
                oh.lastOrderDate     = o.optString("lastOrderDate");
                list.add(oh);
            }
        } catch (Exception e) {
            AppLog.Error("parseOutlets: " + e.getMessage());
        }
        return list;
    }

    /**
     * selectedDays still matches the window of the shown request, because changing it always
     * starts a newer load.
     */
    private void showOutlets(ArrayList<OutletHealth> list) {
        swipeRefreshHealth.setRefreshing(false);
        if (list.isEmpty()) {
            // An empty list is worded as good news. For example: "All outlets ordered within 14
            // days".
            txtHealthStatus.setText("All outlets ordered within " + selectedDays + " days");
            listOutletHealth.setAdapter(null);
            return;
        }
        // For example, three rows with a 14-day window read "3 outlet(s) inactive 14+ days".
        txtHealthStatus.setText(list.size() + " outlet(s) inactive " + selectedDays + "+ days");
        listOutletHealth.setAdapter(new OutletHealthAdapter(this, list));
    }

    /**
     * Each row is inflated from cell_outlet_health_item, and recycled views are reused.
     */
    private static class OutletHealthAdapter extends ArrayAdapter<OutletHealth> {
        OutletHealthAdapter(Context ctx, ArrayList<OutletHealth> list) {
            super(ctx, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.cell_outlet_health_item, parent, false);
            }
            OutletHealth oh = getItem(position);

            ((TextView) convertView.findViewById(R.id.txtOutletName)).setText(oh.customerName);
            ((TextView) convertView.findViewById(R.id.txtOutletArea)).setText(oh.customerArea);
            ((TextView) convertView.findViewById(R.id.txtOutletMeta)).setText(
                "OB: " + oh.assignedEmployee + " · Last order: " + oh.lastOrderDate);

            TextView txtDays = (TextView) convertView.findViewById(R.id.txtDaysInactive);
            // Shows the server's daysInactive followed by "d". For example, 17 is shown as "17d".
            txtDays.setText(oh.daysInactive + "d");

            // Colour-code the severity dot: >=30 red, >=14 orange, else blue
            View dot = convertView.findViewById(R.id.viewSeverityDot);
            // The thresholds do not depend on the chosen window. With the 7-day window, an outlet
            // at 10 days still gets the blue dot.
            if (oh.daysInactive >= 30) {
                dot.setBackgroundResource(R.drawable.bg_circle_red);
            } else if (oh.daysInactive >= 14) {
                dot.setBackgroundResource(R.drawable.bg_circle_orange);
            } else {
                dot.setBackgroundResource(R.drawable.bg_circle_blue);
            }

            return convertView;
        }
    }
}
