/*
 * Lets a user pick a day and fetch, over the network, a per-person team summary for it, shown as a
 * list with a visit percentage on each row. onCreate wires the date label, the view button and the
 * swipe refresh, and nothing loads until the user asks. pickDate changes selectedDate only.
 * loadData, started by the button or a swipe, calls ApiHelper.getTeamOrderSummary on a worker
 * thread, parses the reply with parse, and hands the rows back to the UI thread for show.
 * selectedDate and loadedDate are written only on the UI thread, and the worker gets its own copy
 * of the date.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.TeamOrderSummaryItem;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Read-only Team Order Summary — daily report of team attendance,
 * login/logout, outlets visited and amount, per person, per day. Date picker
 * defaults to yesterday.
 */
public class ActivityTeamOrderSummary extends Activity {

    /**
     * One shared formatter for the yyyy-MM-dd strings held in selectedDate. It builds the first
     * date and parses it back for the picker.
     */
    private static final SimpleDateFormat SDF =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private TextView txtDatePicker, btnViewSummary, txtDetailStatus;
    private ListView listDetail;
    private SwipeRefreshLayout swipeRefreshDetail;
    private String selectedDate;
    /** The date whose rows are currently shown; set on the UI thread when a load completes. */
    private String loadedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_order_summary);

        // Subtracting one day rolls back across month and year ends, so the first of a month gives
        // the last day of the previous month.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        selectedDate = SDF.format(cal.getTime());

        txtDatePicker = (TextView) findViewById(R.id.txtDatePicker);
        btnViewSummary = (TextView) findViewById(R.id.btnViewSummary);
        txtDetailStatus = (TextView) findViewById(R.id.txtDetailStatus);
        listDetail = (ListView) findViewById(R.id.listDetail);
        swipeRefreshDetail = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshDetail);

        txtDatePicker.setText(selectedDate);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });

        btnViewSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // A pull to refresh reloads the currently selected date. The spinner is stopped by show or
        // by the failure and offline paths.
        swipeRefreshDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Opens a picker seeded from selectedDate. Choosing a date only updates the stored string and
     * the label; a new load has to be started separately.
     */
    private void pickDate() {
        try {
            Calendar cal = Calendar.getInstance();
            // If selectedDate cannot be parsed, the exception is caught below and logged, and no
            // picker appears.
            cal.setTime(SDF.parse(selectedDate));
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months start at 0, hence month + 1. With %02d, month index 0 and
                    // day 5 become "01" and "05", matching the SDF pattern.
                    selectedDate = String.format(Locale.US, "%04d-%02d-%02d",
                            year, month + 1, day);
                    txtDatePicker.setText(selectedDate);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            AppLog.Error("pickDate: " + e.getMessage());
        }
    }

    private void loadData() {
        // Offline, the spinner is stopped here because a swipe may have started it, and the status
        // text is left unchanged.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            AppToast.Show(ActivityTeamOrderSummary.this, getString(R.string.network_exception));
            swipeRefreshDetail.setRefreshing(false);
            return;
        }

        // The button path shows no spinner, so this text is the only sign that a load is running.
        txtDetailStatus.setText("Loading...");

        // Copied so the worker thread and its callback use the date as it was when the load
        // started.
        final String date = selectedDate;
        // A plain thread with no handle, so a second tap starts a second load, and whichever
        // finishes last decides the rows shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityTeamOrderSummary.this);
                    // The date is captured when the load starts, so later picks do not affect it.
                    final JSONObject obj = api.getTeamOrderSummary(date);

                    final ArrayList<TeamOrderSummaryItem> list = parse(obj);

                    // Views may only be touched on the UI thread, so results are posted back.
                    // loadedDate is set just before show so that its status text names the fetched
                    // date.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadedDate = date;
                            show(list);
                        }
                    });
                } catch (Exception e) {
                    // Catches network errors and the RuntimeException from parse alike. The list
                    // keeps whatever it showed before.
                    AppLog.Error("ActivityTeamOrderSummary: " + e.getMessage());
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
     * Expects an array under "Value". Any failure is logged and rethrown, so a null or malformed
     * response is reported as a load failure. Missing numbers
     * default to 0; a missing totalAmount becomes NaN.
     */
    private ArrayList<TeamOrderSummaryItem> parse(JSONObject obj) {
        // Rows keep the order of the JSON array; an empty array gives an empty list, not an error.
        ArrayList<TeamOrderSummaryItem> list = new ArrayList<>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                TeamOrderSummaryItem item = new TeamOrderSummaryItem();
                item.sNo = o.optInt("sNo");
                item.employeeId = o.optInt("employeeId");
                item.employeeName = o.optString("employeeName");
                item.distributorName = o.optString("distributorName");
                item.city = o.optString("city");
                item.employeeDesignationName = o.optString("employeeDesignationName");
                item.channelName = o.optString("channelName");
                item.loginDateTime = o.optString("loginDateTime");
                item.logoutDateTime = o.optString("logoutDateTime");
                item.timeDifference = o.optString("timeDifference");
                item.areaName = o.optString("areaName");
                item.totalOutlets = o.optInt("totalOutlets");
                item.totalOutletsVisited = o.optInt("totalOutletsVisited");
                item.totalProductive = o.optInt("totalProductive");
                // Formatted later with %,.0f, a NaN amount prints as "Rs NaN" rather than a
                // number.
                item.totalAmount = o.optDouble("totalAmount");
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parse: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * Runs on the UI thread after each successful load and stops the refresh spinner first in both
     * branches.
     */
    private void show(ArrayList<TeamOrderSummaryItem> list) {
        swipeRefreshDetail.setRefreshing(false);

        if (list.isEmpty()) {
            txtDetailStatus.setText("No data for " + loadedDate);
            // Removing the adapter clears rows from an earlier date so they are not read as this
            // date's rows.
            listDetail.setAdapter(null);
            return;
        }

        txtDetailStatus.setText(list.size() + " row(s) for " + loadedDate);
        listDetail.setAdapter(new Adapter(this, list));
    }

    /**
     * Static, so it holds no hidden reference to the activity beyond the context passed in.
     * Resource id 0 is passed because getView inflates its own row layout.
     */
    private static class Adapter extends ArrayAdapter<TeamOrderSummaryItem> {

        Adapter(Context ctx, ArrayList<TeamOrderSummaryItem> list) {
            super(ctx, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView offers recycled rows, and a new one is inflated only when none is
            // offered. Every field is set again below, so no value carries over from another row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_order_vs_execution, parent, false);
            }
            TeamOrderSummaryItem item = getItem(position);

            TextView txtRowTitle = (TextView) convertView.findViewById(R.id.txtRowTitle);
            TextView txtRowSubtitle = (TextView) convertView.findViewById(R.id.txtRowSubtitle);
            TextView txtRowQty = (TextView) convertView.findViewById(R.id.txtRowQty);
            TextView txtRowFulfillment = (TextView) convertView.findViewById(R.id.txtRowFulfillment);

            txtRowTitle.setText(item.employeeName);
            txtRowSubtitle.setText(String.format(Locale.US, "%s  \u2022  %s  \u2022  In %s / Out %s",
                    item.areaName, item.employeeDesignationName,
                    item.loginDateTime, item.logoutDateTime));
            // %,.0f groups thousands and drops decimals, so 12345.6 prints as "12,346".
            txtRowQty.setText(String.format(Locale.US,
                    "Visited %d / %d outlets  \u2022  %d productive  \u2022  Rs %,.0f",
                    item.totalOutletsVisited, item.totalOutlets, item.totalProductive,
                    item.totalAmount));

            // A person with no assigned outlets shows 0% instead of dividing by zero. Otherwise
            // the share is truncated, so 29 of 50 gives 58.
            int percent = item.totalOutlets == 0 ? 0
                    : (int) (item.totalOutletsVisited * 100.0 / item.totalOutlets);
            txtRowFulfillment.setText(percent + "%");
            // 90 and above gets the first colour, 60 to 89 the second, and below 60 the third. So
            // 45 of 50 (90) gets the first, and 58 gets the third.
            txtRowFulfillment.setTextColor(
                    percent >= 90 ? Color.parseColor("#2E7D32")
                            : percent >= 60 ? Color.parseColor("#F57F17")
                            : Color.parseColor("#C62828"));

            return convertView;
        }
    }
}
