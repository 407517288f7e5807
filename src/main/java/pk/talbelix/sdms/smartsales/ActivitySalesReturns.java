/*
 * Fetches a sales-returns report for a fixed date range and binds it to a list. loadData checks
 * connectivity, then on a plain background thread calls ApiHelper.getSalesReturnsReport with the
 * two yyyy-MM-dd dates set in onCreate, parses the result, and posts it to show on the UI thread.
 * Any exception, including one rethrown by parse, ends in a "Failed to load" status instead. The
 * range is computed only once in onCreate, so pull-to-refresh re-queries the same dates.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.SalesReturnItem;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Shows the products returned over the last seven days, one row per product,
 * with pull-to-refresh.
 */
public class ActivitySalesReturns extends Activity {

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
                .setText("Sales Returns");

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
        // The request and the parse run off the UI thread; both the result and any error come back
        // through runOnUiThread, since views may be touched only there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivitySalesReturns.this);
                    JSONObject obj = api.getSalesReturnsReport(fromDate, toDate);
                    final ArrayList<SalesReturnItem> list = parse(obj);
                    runOnUiThread(new Runnable() {
                        @Override public void run() { show(list); }
                    });
                } catch (Exception e) {
                    AppLog.Error("ActivitySalesReturns: " + e.getMessage());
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
     * failure. Missing fields read as 0, "" or NaN for the amount.
     */
    private ArrayList<SalesReturnItem> parse(JSONObject obj) {
        ArrayList<SalesReturnItem> list = new ArrayList<SalesReturnItem>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                SalesReturnItem item = new SalesReturnItem();
                item.productId = o.optInt("productId");
                item.productName = o.optString("productName");
                item.returnedQty = o.optInt("returnedQty");
                item.returnedAmount = o.optDouble("returnedAmount");
                item.returnCount = o.optInt("returnCount");
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parse: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return list;
    }

    private void show(ArrayList<SalesReturnItem> list) {
        swipeRefreshDetail.setRefreshing(false);
        // An empty result clears the adapter, so rows from an earlier load do not linger.
        if (list.isEmpty()) {
            txtDetailStatus.setText("No returns in this range");
            listDetail.setAdapter(null);
            return;
        }
        txtDetailStatus.setText(list.size() + " product(s) returned");
        listDetail.setAdapter(new Adapter(this, list));
    }

    /**
     * Reuses the order-vs-execution row layout; its fulfillment field has no use here.
     */
    private static class Adapter extends ArrayAdapter<SalesReturnItem> {
        Adapter(Context ctx, ArrayList<SalesReturnItem> list) { super(ctx, 0, list); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_order_vs_execution, parent, false);
            }
            // Every text field is set on each call, including the blank fulfillment field, so a
            // recycled row keeps no stale text. "%,.0f" rounds the amount to whole rupees with
            // grouping: 12345.6 shows as "Rs 12,346", and a missing amount shows NaN.
            SalesReturnItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.txtRowTitle))
                    .setText(item.productName);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle))
                    .setText(item.returnCount + " return(s)");
            ((TextView) convertView.findViewById(R.id.txtRowQty)).setText(String.format(
                    Locale.US, "Returned %d units / Rs %,.0f",
                    item.returnedQty, item.returnedAmount));
            ((TextView) convertView.findViewById(R.id.txtRowFulfillment)).setText("");
            return convertView;
        }
    }
}
