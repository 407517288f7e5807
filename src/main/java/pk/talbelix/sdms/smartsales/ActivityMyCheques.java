/*
 * Lists the logged-in user's cheques for a 30-day window ending today, fetched from the API on a
 * background thread and shown in a list with a status line. onCreate fixes the date range once,
 * wires the back button and pull-to-refresh, then calls loadData, which is also the refresh
 * callback. loadData requests by user id and date range, parse turns the Value array into items,
 * and show binds them through the row adapter, which colours each status with statusColor. Every
 * exit path of a load clears the refresh spinner.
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

import pk.talbelix.sdms.smartsales.bean.MyChequeItem;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * My Cheques (payment tracker for the logged-in salesman).
 * Default range: last 30 days.
 */
public class ActivityMyCheques extends Activity {

    /**
     * Used only in onCreate, on the UI thread, to build the yyyy-MM-dd strings sent as the date
     * range.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private PreferencesHandler prefs;
    private TextView txtDetailStatus;
    private ListView listDetail;
    private SwipeRefreshLayout swipeRefreshDetail;
    private String fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_vs_execution_detail);
        prefs = new PreferencesHandler(this);

        Calendar cal = Calendar.getInstance();
        toDate = SDF.format(cal.getTime());
        // Going back 29 days rather than 30 gives today plus 29 earlier days, 30 calendar days in
        // all; the range is fixed at creation, so a refresh reuses it even if the day has changed.
        cal.add(Calendar.DAY_OF_MONTH, -29);
        fromDate = SDF.format(cal.getTime());

        ((TextView) findViewById(R.id.txtDetailTitle)).setText("My Cheques");
        txtDetailStatus = findViewById(R.id.txtDetailStatus);
        listDetail = findViewById(R.id.listDetail);
        swipeRefreshDetail = findViewById(R.id.swipeRefreshDetail);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        // Pull-to-refresh reruns the same load with the same range.
        swipeRefreshDetail.setOnRefreshListener(this::loadData);

        loadData();
    }

    private void loadData() {
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtDetailStatus.setText("No network");
            swipeRefreshDetail.setRefreshing(false);
            return;
        }
        txtDetailStatus.setText("Loading...");
        // Read on the UI thread before the worker starts, so the thread only captures plain
        // values.
        final int employeeId = (int) prefs.getUserID();

        // The request runs off the UI thread; results and errors come back through runOnUiThread
        // because views may only be changed there.
        new Thread(() -> {
            try {
                ApiHelper api = new ApiHelper(this);
                JSONObject obj = api.getMyCheques(employeeId, fromDate, toDate);
                ArrayList<MyChequeItem> list = parse(obj);
                runOnUiThread(() -> show(list));
            } catch (Exception e) {
                AppLog.Error("ActivityMyCheques: " + e.getMessage());
                runOnUiThread(() -> {
                    txtDetailStatus.setText("Failed to load");
                    swipeRefreshDetail.setRefreshing(false);
                });
            }
        }).start();
    }

    /**
     * Missing fields fall back to the opt defaults: 0, "" and NaN for amount. A parse failure is
     * logged and rethrown, so the caller reports a load failure.
     */
    private ArrayList<MyChequeItem> parse(JSONObject obj) {
        ArrayList<MyChequeItem> list = new ArrayList<>();
        try {
            // A response without a Value array throws here and ends the whole parse; each element
            // becomes one item, in server order.
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                MyChequeItem item = new MyChequeItem();
                item.dscId = o.optInt("dscId");
                item.chequeNum = o.optString("chequeNum");
                item.chequeDate = o.optString("chequeDate");
                item.bearer = o.optString("bearer");
                item.amount = o.optDouble("amount");
                item.customerName = o.optString("customerName");
                item.chequeStatus = o.optString("chequeStatus");
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parse: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return list;
    }

    private void show(ArrayList<MyChequeItem> list) {
        swipeRefreshDetail.setRefreshing(false);
        // An empty result clears the adapter so rows from an earlier load do not stay on screen.
        if (list.isEmpty()) {
            txtDetailStatus.setText("No cheques in the last 30 days");
            listDetail.setAdapter(null);
            return;
        }
        txtDetailStatus.setText(list.size() + " cheque(s)");
        listDetail.setAdapter(new Adapter(this, list));
    }

    /**
     * Matching trims and lowercases first, so " Cleared " maps to the cleared colour; null gets
     * its own colour, and any other status, including an empty one, gets the default.
     */
    private static int statusColor(String status) {
        if (status == null) return Color.parseColor("#757575");
        switch (status.trim().toLowerCase(Locale.US)) {
            case "cleared":   return Color.parseColor("#2E7D32");
            case "deposited": return Color.parseColor("#0070D2");
            case "bounced":   return Color.parseColor("#C62828");
            default:          return Color.parseColor("#EF6C00");
        }
    }

    /**
     * Reuses the order-versus-execution row layout, putting cheque fields into its title,
     * subtitle, quantity and fulfillment views.
     */
    private static class Adapter extends ArrayAdapter<MyChequeItem> {
        Adapter(Context ctx, ArrayList<MyChequeItem> list) { super(ctx, 0, list); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a missing one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_order_vs_execution, parent, false);
            }
            // All four texts are set on each call, so recycled rows never keep old values; %.0f
            // rounds the amount, e.g. 1234.6 prints as Rs. 1235, and a missing amount prints NaN.
            MyChequeItem item = getItem(position);

            ((TextView) convertView.findViewById(R.id.txtRowTitle))
                    .setText("Cheque #" + item.chequeNum);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle))
                    .setText(String.format(Locale.US, "%s  •  %s", item.customerName, item.chequeDate));
            ((TextView) convertView.findViewById(R.id.txtRowQty))
                    .setText(String.format(Locale.US, "Bearer: %s  •  Rs. %.0f", item.bearer, item.amount));

            // The status text is shown as received; only its colour goes through statusColor's
            // normalising.
            TextView txtStatus = convertView.findViewById(R.id.txtRowFulfillment);
            txtStatus.setText(item.chequeStatus);
            txtStatus.setTextColor(statusColor(item.chequeStatus));
            return convertView;
        }
    }
}
