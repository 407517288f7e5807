/*
 * Shows a seven-day distributor leaderboard with ordered and delivered units and fulfillment % per
 * distributor, and opens the Order vs Execution screen for a tapped row. onCreate fixes the date
 * window once, wires back, pull-to-refresh and row taps, then calls loadData. loadData fetches the
 * JSON on a worker thread, parse turns it into DistributorLeaderboardItem objects, and show binds
 * them on the UI thread through the nested Adapter, which colours each fulfillment figure by band.
 * Any failure while fetching or parsing ends in a "Failed to load" status and stops the refresh
 * spinner.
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

import pk.talbelix.sdms.smartsales.bean.DistributorLeaderboardItem;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Distributor leaderboard showing ordered vs delivered quantities and
 * fulfillment % over the last 7 days (today included). Tapping a row opens
 * the Order vs Execution screen for that distributor.
 */
public class ActivityDistributorLeaderboard extends Activity {

    /**
     * Gives the yyyy-MM-dd request format; Locale.US keeps the digits ASCII whatever the device
     * locale is. It is only used in onCreate, on the UI thread.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Both bounds are computed once in onCreate, so a pull-to-refresh reuses the same window and
     * does not move it forward.
     */
    private String fromDate;
    private String toDate;

    private TextView txtDetailStatus;
    private ListView listDetail;
    private SwipeRefreshLayout swipeRefreshDetail;

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_order_vs_execution_detail);

        // toDate is today and fromDate is six days earlier, so the two bounds span seven calendar
        // days with today included.
        Calendar cal = Calendar.getInstance();
        toDate = SDF.format(cal.getTime());
        // Calendar.add rolls across month and year boundaries, so a window that starts in the
        // previous month still formats correctly.
        cal.add(Calendar.DAY_OF_MONTH, -6);
        fromDate = SDF.format(cal.getTime());

        ((TextView) findViewById(R.id.txtDetailTitle)).setText("Distributor Leaderboard");
        txtDetailStatus = (TextView) findViewById(R.id.txtDetailStatus);
        listDetail = (ListView) findViewById(R.id.listDetail);
        swipeRefreshDetail = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshDetail);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reload leaderboard data when user pulls down.
        swipeRefreshDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        listDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item comes from the adapter itself, so it is the same object show
                // bound to that row.
                DistributorLeaderboardItem item = (DistributorLeaderboardItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(ActivityDistributorLeaderboard.this, ActivityOrderVsExecution.class);
                // The target screen reads the distributor under the "distributorId" key; renaming
                // it on only one side loses the filter.
                intent.putExtra("distributorId", item.distributorId);
                startActivity(intent);
            }
        });

        // The first load runs here without the refresh spinner; setRefreshing(false) later does
        // nothing if it was never showing.
        loadData();
    }

    /**
     * Serves both the initial load and every pull-to-refresh. Each call starts its own thread, and
     * nothing cancels a request that is still running.
     */
    private void loadData() {
        // Guard against offline state before attempting to load leaderboard data.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtDetailStatus.setText("No network");
            // Stops a pull-to-refresh spinner that would otherwise keep turning, because no
            // request is made on this path.
            swipeRefreshDetail.setRefreshing(false);
            return;
        }
        txtDetailStatus.setText("Loading...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityDistributorLeaderboard.this);
                    // This network call blocks, so it has to stay off the main thread.
                    JSONObject obj = api.getDistributorLeaderboard(fromDate, toDate);
                    final ArrayList<DistributorLeaderboardItem> list = parse(obj);
                    // The views may only be touched on the UI thread, so the result is posted back
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(list);
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("ActivityDistributorLeaderboard: " + e.getMessage());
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
     * Never returns null. A missing "Value" array, a null response or a bad element is logged and
     * rethrown, so the caller reports a load failure. Missing numeric fields become 0, except
     * optDouble, which gives NaN.
     */
    private ArrayList<DistributorLeaderboardItem> parse(JSONObject obj) {
        ArrayList<DistributorLeaderboardItem> list = new ArrayList<DistributorLeaderboardItem>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                DistributorLeaderboardItem item = new DistributorLeaderboardItem();
                item.distributorId = o.optInt("distributorId");
                item.distributorName = o.optString("distributorName");
                item.orderedQty = o.optInt("orderedQty");
                item.orderedAmount = o.optDouble("orderedAmount");
                item.deliveredQty = o.optInt("deliveredQty");
                item.deliveredAmount = o.optDouble("deliveredAmount");
                item.fulfillmentPercent = o.optDouble("fulfillmentPercent");
                item.outletCount = o.optInt("outletCount");
                item.employeeCount = o.optInt("employeeCount");
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parse: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * Always stops the spinner first, because loadData leaves it running on success.
     */
    private void show(ArrayList<DistributorLeaderboardItem> list) {
        swipeRefreshDetail.setRefreshing(false);
        if (list.isEmpty()) {
            txtDetailStatus.setText("No orders in this range");
            // Clears the rows of a previous load, so a refresh that returns nothing does not leave
            // stale distributors on screen.
            listDetail.setAdapter(null);
            return;
        }
        txtDetailStatus.setText(list.size() + " distributor(s)");
        listDetail.setAdapter(new Adapter(this, list));
    }

    /**
     * Bands: 95 gives green, 75 gives amber, 40 gives red. NaN fails both comparisons and so falls
     * through to red.
     */
    private static int fulfillmentColor(double percent) {
        if (percent >= 90) {
            return Color.parseColor("#2E7D32");
        }
        if (percent >= 60) {
            return Color.parseColor("#F57F17");
        }
        return Color.parseColor("#C62828");
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout and never uses
     * ArrayAdapter's default view.
     */
    private static class Adapter extends ArrayAdapter<DistributorLeaderboardItem> {

        Adapter(Context ctx, ArrayList<DistributorLeaderboardItem> list) {
            super(ctx, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field is set again below, so no value is carried
            // over from an earlier row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_order_vs_execution, parent, false);
            }
            DistributorLeaderboardItem item = getItem(position);

            ((TextView) convertView.findViewById(R.id.txtRowTitle))
                    .setText(item.distributorName);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle))
                    .setText(String.format(Locale.US, "%d outlets  •  %d order bookers",
                            item.outletCount, item.employeeCount));
            ((TextView) convertView.findViewById(R.id.txtRowQty))
                    .setText(String.format(Locale.US, "Ordered %d / Delivered %d units",
                            item.orderedQty, item.deliveredQty));

            TextView txtFulfillment = (TextView) convertView.findViewById(R.id.txtRowFulfillment);
            // "%.0f" rounds, so 89.6 shows as "90%" but is still coloured amber because the colour
            // uses the unrounded value; NaN prints as "NaN%".
            txtFulfillment.setText(String.format(Locale.US, "%.0f%%", item.fulfillmentPercent));
            txtFulfillment.setTextColor(fulfillmentColor(item.fulfillmentPercent));
            return convertView;
        }
    }
}
