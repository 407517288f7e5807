/*
 * Fetches monthly target-versus-achieved sales figures for the last three months from the server
 * and lists one row per employee and month, with the achievement percentage colored by band.
 * onCreate fixes the date window and calls loadData. loadData runs the API call and parse on a
 * background thread and hands the parsed list to show on the UI thread. Pull-to-refresh repeats
 * the same path with the same window. The screen reuses the order-versus-execution detail layout
 * and row layout, setting its own title.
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

import pk.talbelix.sdms.smartsales.bean.TargetVsAchievementItem;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * "Target vs Achievement". Read-only monthly
 * comparison: employee + month + target amount + achieved amount + %.
 */
public class ActivityTargetAchievement extends Activity {

    /**
     * Formats the window bounds as yyyy-MM-dd with a fixed US locale so the digits stay ASCII
     * whatever the device language.
     */
    private static final SimpleDateFormat SDF =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * These are set once in onCreate and refreshes reuse them, so the window does not move if the
     * screen stays open past midnight.
     */
    private String fromDate;
    private String toDate;

    private TextView txtDetailStatus;
    private ListView listDetail;
    private SwipeRefreshLayout swipeRefreshDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_vs_execution_detail);

        // 3-month window ending today.
        Calendar cal = Calendar.getInstance();
        toDate = SDF.format(cal.getTime());
        // Calendar.add moves the month back and clamps the day to the earlier month's length, so a
        // 31st can become a 30th or the last day of February.
        cal.add(Calendar.MONTH, -3);
        fromDate = SDF.format(cal.getTime());

        ((TextView) findViewById(R.id.txtDetailTitle)).setText("Target vs Achievement");
        txtDetailStatus = (TextView) findViewById(R.id.txtDetailStatus);
        listDetail = (ListView) findViewById(R.id.listDetail);
        swipeRefreshDetail = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshDetail);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        swipeRefreshDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { loadData(); }
        });

        loadData();
    }

    private void loadData() {
        // Without a connection the request is skipped and the refresh spinner is stopped, since a
        // swipe may have started it.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtDetailStatus.setText("No network");
            swipeRefreshDetail.setRefreshing(false);
            return;
        }
        txtDetailStatus.setText("Loading...");
        // The API call runs off the UI thread, and every view change is posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityTargetAchievement.this);
                    final JSONObject obj = api.getTargetVsAchievement(fromDate, toDate);
                    // parse rethrows as RuntimeException, which the catch below also handles, so a
                    // malformed response ends in the same "Failed to load" state as a network
                    // error.
                    final ArrayList<TargetVsAchievementItem> list = parse(obj);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() { show(list); }
                    });
                } catch (Exception e) {
                    AppLog.Error("ActivityTargetAchievement: " + e.getMessage());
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
     * A missing "Value" array or a bad entry is logged and rethrown, so the caller reports a
     * load failure. Missing fields become 0, "" or NaN.
     */
    private ArrayList<TargetVsAchievementItem> parse(JSONObject obj) {
        ArrayList<TargetVsAchievementItem> list = new ArrayList<TargetVsAchievementItem>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                TargetVsAchievementItem item = new TargetVsAchievementItem();
                item.employeeId = o.optInt("employeeId");
                item.employeeName = o.optString("employeeName");
                item.targetMonth = o.optString("targetMonth");
                // optDouble yields NaN for a missing or non-numeric field. A NaN percent later
                // prints as "NaN%" and falls into the red band, because every comparison with NaN
                // is false.
                item.targetAmount = o.optDouble("targetAmount");
                item.achievedAmount = o.optDouble("achievedAmount");
                item.achievementPercent = o.optDouble("achievementPercent");
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parse: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return list;
    }

    private void show(ArrayList<TargetVsAchievementItem> list) {
        swipeRefreshDetail.setRefreshing(false);
        // An empty result clears the adapter so rows from a previous load do not stay visible.
        if (list.isEmpty()) {
            txtDetailStatus.setText("No targets set in this range");
            listDetail.setAdapter(null);
            return;
        }
        txtDetailStatus.setText(list.size() + " row(s)");
        listDetail.setAdapter(new Adapter(this, list));
    }

    /** Color the % by achievement band: green >=90, amber 60-89, red <60. */
    private static int achievementColor(double percent) {
        // Bands are checked from the top, so each value lands in the first band it reaches. A
        // percent of 89.6 is shown as "90%" by the %.0f format but is still colored amber, since
        // the check uses the unrounded value.
        if (percent >= 90) return Color.parseColor("#2E7D32");
        if (percent >= 60) return Color.parseColor("#F57F17");
        return Color.parseColor("#C62828");
    }

    private static class Adapter extends ArrayAdapter<TargetVsAchievementItem> {
        Adapter(Context ctx, ArrayList<TargetVsAchievementItem> list) { super(ctx, 0, list); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; every visible field is overwritten below, so
            // no value from the previous item shows through.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_order_vs_execution, parent, false);
            }
            // Amounts are shown with grouping and no decimals, so a target of 125000.4 renders as
            // "Target Rs 125,000".
            TargetVsAchievementItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.txtRowTitle)).setText(item.employeeName);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle))
                    .setText(item.targetMonth);
            ((TextView) convertView.findViewById(R.id.txtRowQty))
                    .setText(String.format(Locale.US,
                            "Target Rs %,.0f / Achieved Rs %,.0f",
                            item.targetAmount, item.achievedAmount));
            TextView txtPercent = (TextView) convertView.findViewById(R.id.txtRowFulfillment);
            txtPercent.setText(String.format(Locale.US, "%.0f%%", item.achievementPercent));
            txtPercent.setTextColor(achievementColor(item.achievementPercent));
            return convertView;
        }
    }
}
