/*
 * Fetches scheme utilization figures for a fixed date range and lists one row per scheme. onCreate
 * fixes the dates and calls loadData, which calls ApiHelper.getSchemeUtilization on a plain
 * background thread, parses the "Value" array, and passes the list to show on the UI thread. Any
 * exception, including one rethrown by parse, sets a "Failed to load" status instead. The range is
 * computed only once, so pull-to-refresh repeats the same dates. Each row shows a title, the
 * description, the free quantity and cash discount, and an invoice count coloured by whether the
 * scheme was used.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import pk.talbelix.sdms.smartsales.bean.SchemeUtilizationItem;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Shows scheme utilization over the last seven days, one row per scheme,
 * with pull-to-refresh.
 */
public class ActivitySchemeUtilization extends Activity {

    /**
     * Locale.US keeps the digits ASCII whatever the device language.
     */
    private static final SimpleDateFormat SDF =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private TextView txtDetailStatus;
    private ListView listDetail;
    private SwipeRefreshLayout swipeRefreshDetail;

    private String fromDate;
    private String toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_vs_execution_detail);

        java.util.Calendar cal = java.util.Calendar.getInstance();
        toDate = SDF.format(cal.getTime());
        // Going back six days gives an inclusive seven-day range: if today is the 10th, fromDate
        // is the 4th. Calendar.add carries across month and year boundaries.
        cal.add(java.util.Calendar.DAY_OF_MONTH, -6);
        fromDate = SDF.format(cal.getTime());
        ((TextView) findViewById(R.id.txtDetailTitle))
                .setText("Scheme Utilization");

        txtDetailStatus = (TextView) findViewById(R.id.txtDetailStatus);
        listDetail = (ListView) findViewById(R.id.listDetail);
        swipeRefreshDetail = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshDetail);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });
        swipeRefreshDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() { loadData(); }
        });

        loadData();
    }

    private void loadData() {
        // Stops the spinner here too, because a pull-to-refresh would otherwise leave it spinning.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtDetailStatus.setText("No network");
            swipeRefreshDetail.setRefreshing(false);
            return;
        }
        txtDetailStatus.setText("Loading...");
        // The request and the parse run off the UI thread; the result or error is posted back with
        // runOnUiThread, since views may be touched only there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivitySchemeUtilization.this);
                    JSONObject obj = api.getSchemeUtilization(fromDate, toDate);
                    final ArrayList<SchemeUtilizationItem> list = parse(obj);
                    runOnUiThread(new Runnable() {
                        @Override public void run() { show(list); }
                    });
                } catch (Exception e) {
                    AppLog.Error("ActivitySchemeUtilization: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            txtDetailStatus.setText("Failed to load");
                            swipeRefreshDetail.setRefreshing(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A missing "Value" array or a bad entry is logged and rethrown, so the caller reports a load
     * failure. Absent fields become 0, "" or NaN.
     */
    private ArrayList<SchemeUtilizationItem> parse(JSONObject obj) {
        ArrayList<SchemeUtilizationItem> list = new ArrayList<SchemeUtilizationItem>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                SchemeUtilizationItem item = new SchemeUtilizationItem();
                item.schemeId = o.optInt("schemeId");
                item.schemeNo = o.optString("schemeNo");
                item.schemeDescription = o.optString("schemeDescription");
                item.invoicesApplied = o.optInt("invoicesApplied");
                item.totalFreeQtyGiven = o.optDouble("totalFreeQtyGiven");
                item.totalCashDiscountGiven = o.optDouble("totalCashDiscountGiven");
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parse: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return list;
    }

    private void show(ArrayList<SchemeUtilizationItem> list) {
        swipeRefreshDetail.setRefreshing(false);
        // An empty result clears the adapter, so rows from an earlier load do not linger.
        if (list.isEmpty()) {
            txtDetailStatus.setText("No schemes found");
            listDetail.setAdapter(null);
            return;
        }
        txtDetailStatus.setText(list.size() + " scheme(s)");
        listDetail.setAdapter(new Adapter(this, list));
    }

    /**
     * Reuses the order-vs-execution row layout, filling its fulfillment field with the invoice
     * count.
     */
    private static class Adapter extends ArrayAdapter<SchemeUtilizationItem> {
        Adapter(Context ctx, ArrayList<SchemeUtilizationItem> list) { super(ctx, 0, list); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_order_vs_execution, parent, false);
            }
            SchemeUtilizationItem item = getItem(position);
            // A scheme without a number is titled by its description, so that row shows the
            // description twice.
            String title = item.schemeNo.isEmpty()
                    ? item.schemeDescription : item.schemeNo;
            ((TextView) convertView.findViewById(R.id.txtRowTitle)).setText(title);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle))
                    .setText(item.schemeDescription);
            ((TextView) convertView.findViewById(R.id.txtRowQty)).setText(String.format(
                    Locale.US, "Free qty %.0f / Cash discount Rs %,.0f",
                    item.totalFreeQtyGiven, item.totalCashDiscountGiven));

            TextView txtSlot = (TextView) convertView.findViewById(R.id.txtRowFulfillment);
            // Shows the count with a multiplication sign, so 3 invoices show as "3×". The colour
            // is set on every call, so a recycled row never keeps the other colour.
            txtSlot.setText(item.invoicesApplied + "\u00d7");
            txtSlot.setTextColor(item.invoicesApplied > 0
                    ? Color.parseColor("#2E7D32") : Color.parseColor("#9E9E9E"));
            return convertView;
        }
    }
}
