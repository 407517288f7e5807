/*
 * One activity covers both levels of the Order vs Execution drill-down, and the mode extra decides
 * which. onCreate reads the range, employee and customer from extras and then calls loadData.
 * loadData fetches JSON on a worker thread from the outlet or product endpoint, parseRows turns it
 * into OrderVsExecutionRow objects, and showRows binds them on the UI thread. In outlet mode,
 * tapping a row launches this same activity again in product mode for that outlet. The mode, dates
 * and IDs are set once in onCreate and are then only read, including from the worker thread.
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

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.OrderVsExecutionRow;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Drill-down screen for Order vs Execution. Two modes:
 *
 * <ul>
 *   <li>OUTLETS — list of outlets the employee ordered from in the range; tap
 *       a row to drill to that outlet&rsquo;s per-product breakdown.</li>
 *   <li>PRODUCTS — per-line ordered vs delivered comparison for one outlet,
 *       with reason codes for the executed side.</li>
 * </ul>
 *
 * Read-only. Data from ApiHelper.getOrderVsExecutionByOutlet /
 * getOrderVsExecutionByProduct.
 */
public class ActivityOrderVsExecutionDetail extends Activity {

    /**
     * Keys shared by the launching screen and by the drill-down relaunch below.
     */
    public static final String EXTRA_MODE        = "mode";
    public static final String EXTRA_TITLE       = "title";
    public static final String EXTRA_FROM_DATE   = "fromDate";
    public static final String EXTRA_TO_DATE     = "toDate";
    public static final String EXTRA_EMPLOYEE_ID = "employeeId";
    public static final String EXTRA_EMPLOYEE_NAME = "employeeName";
    public static final String EXTRA_CUSTOMER_ID = "customerId";
    public static final String EXTRA_CUSTOMER_NAME = "customerName";

    /**
     * Only MODE_OUTLETS is tested anywhere. Any other value, null included, behaves as PRODUCTS.
     */
    public static final String MODE_OUTLETS  = "OUTLETS";
    public static final String MODE_PRODUCTS = "PRODUCTS";

    private TextView      txtDetailTitle;
    private TextView      txtDetailStatus;
    private ListView      listDetail;
    private SwipeRefreshLayout swipeRefreshDetail;

    private String mode;
    private String fromDate;
    private String toDate;
    private int    employeeId;
    private String employeeName;
    private int    customerId;
    private String customerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_vs_execution_detail);

        mode          = getIntent().getStringExtra(EXTRA_MODE);
        fromDate      = getIntent().getStringExtra(EXTRA_FROM_DATE);
        toDate        = getIntent().getStringExtra(EXTRA_TO_DATE);
        // A missing ID becomes 0 and is sent to the API as it is.
        employeeId    = getIntent().getIntExtra(EXTRA_EMPLOYEE_ID, 0);
        employeeName  = getIntent().getStringExtra(EXTRA_EMPLOYEE_NAME);
        customerId    = getIntent().getIntExtra(EXTRA_CUSTOMER_ID, 0);
        customerName  = getIntent().getStringExtra(EXTRA_CUSTOMER_NAME);

        txtDetailTitle      = (TextView) findViewById(R.id.txtDetailTitle);
        txtDetailStatus     = (TextView) findViewById(R.id.txtDetailStatus);
        listDetail          = (ListView) findViewById(R.id.listDetail);
        swipeRefreshDetail  = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshDetail);

        String screenTitle = getIntent().getStringExtra(EXTRA_TITLE);
        txtDetailTitle.setText(screenTitle);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });

        // Pull-to-refresh just runs loadData again. The refreshing spinner is cleared in every
        // branch of loadData and showRows.
        swipeRefreshDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() { loadData(); }
        });

        listDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Product rows are not tappable. Only outlet rows open a further level.
                if (!MODE_OUTLETS.equals(mode)) return;
                OrderVsExecutionRow row = (OrderVsExecutionRow) parent.getItemAtPosition(position);
                // Starts a new copy of this activity on top, so back returns to the outlet list
                // with its loaded data.
                Intent intent = new Intent(ActivityOrderVsExecutionDetail.this,
                    ActivityOrderVsExecutionDetail.class);
                intent.putExtra(EXTRA_MODE,        MODE_PRODUCTS);
                // For example, an outlet row named "Shop A" gives the title "Shop A — Products".
                intent.putExtra(EXTRA_TITLE,       row.name + " — Products");
                intent.putExtra(EXTRA_FROM_DATE,   fromDate);
                intent.putExtra(EXTRA_TO_DATE,     toDate);
                intent.putExtra(EXTRA_EMPLOYEE_ID, employeeId);
                // The outlet row's id is its customerId (see parseRows), so it becomes the
                // customer filter for the product query. The employee and customer names are not
                // passed on.
                intent.putExtra(EXTRA_CUSTOMER_ID, row.id);
                startActivity(intent);
            }
        });

        loadData();
    }

    private void loadData() {
        // With no network the current list and status are left as they are, and only the spinner
        // is stopped.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtDetailStatus.setText("No network");
            swipeRefreshDetail.setRefreshing(false);
            return;
        }
        txtDetailStatus.setText("Loading...");
        // The request and the parsing run on a new thread. Only view updates go back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityOrderVsExecutionDetail.this);
                    JSONObject obj;
                    if (MODE_OUTLETS.equals(mode)) {
                        // In outlet mode the customerId field is not used and 0 is sent in its
                        // place.
                        obj = api.getOrderVsExecutionByOutlet(fromDate, toDate, employeeId, 0);
                    } else {
                        obj = api.getOrderVsExecutionByProduct(fromDate, toDate, employeeId, customerId);
                    }
                    final ArrayList<OrderVsExecutionRow> list = parseRows(obj);
                    runOnUiThread(new Runnable() {
                        @Override public void run() { showRows(list); }
                    });
                } catch (Exception e) {
                    AppLog.Error("ActivityOrderVsExecutionDetail: " + e.getMessage());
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

    private ArrayList<OrderVsExecutionRow> parseRows(JSONObject obj) {
        ArrayList<OrderVsExecutionRow> list = new ArrayList<>();
        try {
            // Expects the rows under "Value". A missing key or a bad entry is logged and rethrown,
            // so it shows "Failed to load".
            JSONArray arr = obj.getJSONArray("Value");
            // The mode is checked once, before the loop, rather than for each row.
            boolean isOutlets = MODE_OUTLETS.equals(mode);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                OrderVsExecutionRow row = new OrderVsExecutionRow();
                if (isOutlets) {
                    // Outlet rows map customer fields into the shared id, name and subtitle slots.
                    // Product rows map product fields into them instead.
                    row.id   = o.optInt("customerId");
                    row.name = o.optString("customerName");
                    row.subtitle = o.optString("customerArea");
                } else {
                    row.id   = o.optInt("productId");
                    row.name = o.optString("productName");
                    row.currentStockQty = o.optInt("currentStockQty");
                    row.reasonCode      = o.optString("reasonCode");
                    // Product subtitles are built from the reason code. For STOCK_OUT with
                    // currentStockQty 12 the subtitle reads "Stock-out (global stock: 12)".
                    row.subtitle = reasonLabel(row.reasonCode, row.currentStockQty);
                }
                // Missing numeric keys fall back to the optInt and optDouble defaults: 0 for ints
                // and NaN for doubles. A missing fulfillmentPercent therefore displays as "NaN%"
                // in red.
                row.orderedQty        = o.optInt("orderedQty");
                row.orderedAmount     = o.optDouble("orderedAmount");
                row.deliveredQty      = o.optInt("deliveredQty");
                row.deliveredAmount   = o.optDouble("deliveredAmount");
                row.fulfillmentPercent = o.optDouble("fulfillmentPercent");
                list.add(row);
            }
        } catch (Exception e) {
            AppLog.Error("parseRows: " + e.getMessage());
            // Rethrown so that loadData's catch shows the failure instead of a partial list.
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * Runs on the UI thread. An empty result clears the adapter so that no rows from an earlier
     * load remain.
     */
    private void showRows(ArrayList<OrderVsExecutionRow> list) {
        swipeRefreshDetail.setRefreshing(false);
        if (list.isEmpty()) {
            txtDetailStatus.setText("No orders in this range");
            listDetail.setAdapter(null);
            return;
        }
        txtDetailStatus.setText(list.size() + " row(s)");
        listDetail.setAdapter(new RowAdapter(this, list));
    }

    /**
     * Fixed thresholds: 90 and above is green, 60 to under 90 is amber, and anything below 60, or
     * NaN, is red. For example, 75.0 gives amber.
     */
    private static int fulfillmentColor(double percent) {
        if (percent >= 90) return Color.parseColor("#2E7D32");     // green 800
        if (percent >= 60) return Color.parseColor("#F57F17");     // yellow 900
        return Color.parseColor("#C62828");                         // red 800
    }

    /**
     * Unknown or empty reason codes give an empty subtitle.
     */
    private static String reasonLabel(String reasonCode, int currentStockQty) {
        if ("STOCK_OUT".equals(reasonCode)) {
            return "Stock-out (global stock: " + currentStockQty + ")";
        }
        if ("PENDING_DELIVERY".equals(reasonCode)) {
            return "Pending delivery/invoicing";
        }
        return "";
    }

    /**
     * Each row is inflated from list_item_order_vs_execution, and recycled views are reused.
     */
    private static class RowAdapter extends ArrayAdapter<OrderVsExecutionRow> {
        RowAdapter(Context ctx, ArrayList<OrderVsExecutionRow> list) {
            super(ctx, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_order_vs_execution, parent, false);
            }
            OrderVsExecutionRow item = getItem(position);
            ((TextView) convertView.findViewById(R.id.txtRowTitle)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle)).setText(item.subtitle);
            ((TextView) convertView.findViewById(R.id.txtRowQty)).setText(
                String.format(Locale.US, "Ordered %d / Delivered %d units",
                    item.orderedQty, item.deliveredQty));
            TextView txtFulfillment = (TextView) convertView.findViewById(R.id.txtRowFulfillment);
            // "%.0f" rounds, so 89.6 prints "90%", but fulfillmentColor still compares the
            // unrounded 89.6 and returns amber.
            txtFulfillment.setText(String.format(Locale.US, "%.0f%%", item.fulfillmentPercent));
            txtFulfillment.setTextColor(fulfillmentColor(item.fulfillmentPercent));
            return convertView;
        }
    }
}
