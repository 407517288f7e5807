/*
 * Shows how much of what was ordered got delivered for one distributor over a date range, as a KPI
 * summary header plus one of three views: per-employee rows, per-outlet rows, or daily trend bars.
 * onCreate sets a default range, wires the buttons, picks the starting view from an intent extra
 * and calls loadAll. loadAll always reloads the summary and then the data for the active view.
 * Each fetch runs on its own background thread through ApiHelper and hands its parsed result back
 * with runOnUiThread. The date strings and currentTab are shared by every loader, lastSummary
 * feeds sharing, and listLoadId discards list results that arrive after a newer request.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.OrderVsExecutionEmployee;
import pk.talbelix.sdms.smartsales.bean.OrderVsExecutionOutlet;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Order vs Execution screen.
 *
 * One Activity, three modes (toggled via buttons at top):
 *   - BY EMPLOYEE
 *   - BY OUTLET
 *   - TREND
 * Summary KPI header reloads together with the active mode.
 *
 * No chart library: plain Views for bars + a ListView for the drill-down list.
 */
public class ActivityOrderVsExecution extends Activity {

    /**
     * Intent extra keys read in onCreate. A missing distributor id becomes 0. Only "outlet" and
     * "trend" change the start tab; any other value, or none, leaves the employee tab.
     */
    public static final String EXTRA_DISTRIBUTOR_ID = "distributorId";
    public static final String EXTRA_START_TAB = "startTab";

    /**
     * Tab ids compared against currentTab. The employee and outlet tabs share the swipe-refresh
     * list, while the trend tab uses the scrollable bar container instead.
     */
    private static final int TAB_EMPLOYEE = 0;
    private static final int TAB_OUTLET = 1;
    private static final int TAB_TREND = 2;

    /**
     * Builds the default dates and also parses them back in the pickers, so fromDate and toDate
     * must stay in yyyy-MM-dd form. Locale.US keeps the digits ASCII whatever the device locale.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private int distributorId;
    private int currentTab = TAB_EMPLOYEE;

    /**
     * Range bounds as strings, passed unchanged to every API call and to the drill-down intent.
     * Set in onCreate and overwritten by the picker chain.
     */
    private String fromDate, toDate;

    private TextView txtDateRangePicker, txtSummaryHeadline, txtSummaryDetail, txtListStatus;
    private Button btnByEmployee, btnByOutlet, btnTrend;
    private ListView listOrderVsExecution;
    private SwipeRefreshLayout swipeRefreshOrderVsExecution;
    private View trendScrollView;
    private LinearLayout trendBarContainer;

    /**
     * Most recent summary passed to showSummary. It is null before the first response and after a
     * failed one, and shareSummary refuses to share while it is null.
     */
    private JSONObject lastSummary;
    /**
     * Incremented by each loadList call on the UI thread. A response is applied only if its
     * captured id still equals this value, so an older in-flight response cannot overwrite a newer
     * one.
     */
    private int listLoadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_vs_execution);

        distributorId = getIntent().getIntExtra(EXTRA_DISTRIBUTOR_ID, 0);

        // Default range covers seven days counting both ends: if today is the 10th, toDate is the
        // 10th and fromDate is the 4th.
        Calendar cal = Calendar.getInstance();
        toDate = SDF.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, -6);
        fromDate = SDF.format(cal.getTime());

        txtDateRangePicker = (TextView) findViewById(R.id.txtDateRangePicker);
        txtSummaryHeadline = (TextView) findViewById(R.id.txtSummaryHeadline);
        txtSummaryDetail = (TextView) findViewById(R.id.txtSummaryDetail);
        txtListStatus = (TextView) findViewById(R.id.txtListStatus);
        TextView btnShareSummary = (TextView) findViewById(R.id.btnShareSummary);
        btnByEmployee = (Button) findViewById(R.id.btnByEmployee);
        btnByOutlet = (Button) findViewById(R.id.btnByOutlet);
        btnTrend = (Button) findViewById(R.id.btnTrend);
        listOrderVsExecution = (ListView) findViewById(R.id.listOrderVsExecution);
        swipeRefreshOrderVsExecution = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshOrderVsExecution);
        trendScrollView = findViewById(R.id.trendScrollView);
        trendBarContainer = (LinearLayout) findViewById(R.id.trendBarContainer);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        txtDateRangePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { pickFromDate(); }
        });

        btnShareSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { shareSummary(); }
        });

        btnByEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { selectTab(TAB_EMPLOYEE); }
        });
        btnByOutlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { selectTab(TAB_OUTLET); }
        });
        btnTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { selectTab(TAB_TREND); }
        });

        swipeRefreshOrderVsExecution.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { loadAll(); }
        });

        listOrderVsExecution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDrilldown(position);
            }
        });

        // The tab is chosen before any load, so the first loadAll fetches data for that tab.
        String startTab = getIntent().getStringExtra(EXTRA_START_TAB);
        if ("outlet".equals(startTab)) currentTab = TAB_OUTLET;
        else if ("trend".equals(startTab)) currentTab = TAB_TREND;
        // The toggle colours are set here directly rather than through selectTab, because
        // selectTab returns early when the tab equals currentTab and would skip the employee case.
        // Only the trend tab needs its containers swapped; otherwise the list stays as the layout
        // defines it.
        setToggleButton(btnByEmployee, currentTab == TAB_EMPLOYEE);
        setToggleButton(btnByOutlet, currentTab == TAB_OUTLET);
        setToggleButton(btnTrend, currentTab == TAB_TREND);
        if (currentTab == TAB_TREND) {
            swipeRefreshOrderVsExecution.setVisibility(View.GONE);
            trendScrollView.setVisibility(View.VISIBLE);
        }

        // First fetch of summary plus tab data, using the default seven-day range.
        loadAll();
    }

    /**
     * Builds the drill-down intent from the tapped row, carrying the current date range. An
     * employee row opens the detail screen in OUTLETS mode keyed by employeeId, and an outlet row
     * opens it in PRODUCTS mode keyed by customerId. In the trend tab nothing is started.
     */
    private void openDrilldown(int position) {
        Intent intent = new Intent(this, ActivityOrderVsExecutionDetail.class);
        intent.putExtra("fromDate", fromDate);
        intent.putExtra("toDate", toDate);
        if (currentTab == TAB_EMPLOYEE) {
            OrderVsExecutionEmployee item = (OrderVsExecutionEmployee) listOrderVsExecution.getItemAtPosition(position);
            intent.putExtra("mode", "OUTLETS");
            intent.putExtra("title", item.employeeName + " — Outlets");
            intent.putExtra("employeeId", item.employeeId);
        } else if (currentTab == TAB_OUTLET) {
            OrderVsExecutionOutlet item = (OrderVsExecutionOutlet) listOrderVsExecution.getItemAtPosition(position);
            intent.putExtra("mode", "PRODUCTS");
            intent.putExtra("title", item.customerName + " — Products");
            intent.putExtra("customerId", item.customerId);
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * Tapping the tab already shown does nothing, so it does not trigger a reload. Switching tabs
     * swaps the visible container and fetches only that tab's data; the summary is not refetched
     * because the date range has not changed.
     */
    private void selectTab(int tab) {
        if (currentTab == tab) return;
        currentTab = tab;
        setToggleButton(btnByEmployee, tab == TAB_EMPLOYEE);
        setToggleButton(btnByOutlet, tab == TAB_OUTLET);
        setToggleButton(btnTrend, tab == TAB_TREND);

        if (tab == TAB_TREND) {
            swipeRefreshOrderVsExecution.setVisibility(View.GONE);
            trendScrollView.setVisibility(View.VISIBLE);
            loadTrend();
        } else {
            trendScrollView.setVisibility(View.GONE);
            swipeRefreshOrderVsExecution.setVisibility(View.VISIBLE);
            loadList();
        }
    }

    /**
     * Selected buttons get a red background with white text, and unselected ones get the reverse,
     * so exactly one of the three appears active.
     */
    private void setToggleButton(Button btn, boolean selected) {
        btn.setBackgroundColor(getResources().getColor(selected ? R.color.red : R.color.white));
        btn.setTextColor(getResources().getColor(selected ? R.color.white : R.color.red));
    }

    // ---- Date range pickers (chain from-date then to-date) ----

    private void pickFromDate() {
        // Starts the two-step picker chain with the dialog opened at the current fromDate. Only
        // the to-date callback updates the label and reloads, so a new fromDate takes effect once
        // the second dialog is confirmed.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(SDF.parse(fromDate));
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months are 0-based, hence the +1: picking March gives month 2,
                    // stored as "03". Zero padding keeps the string parseable by SDF the next time
                    // the dialog opens.
                    fromDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                    pickToDate();
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            // A parse failure is only logged, and no dialog is shown.
            AppLog.Error("pickFromDate: " + e.getMessage());
        }
    }

    private void pickToDate() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(SDF.parse(toDate));
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Same 0-based month handling as fromDate. The new range is then shown in the
                    // label and every view reloads with it.
                    toDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                    txtDateRangePicker.setText(fromDate + " to " + toDate + " ▾");
                    loadAll();
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            AppLog.Error("pickToDate: " + e.getMessage());
        }
    }

    // ---- Loading ----

    private void loadAll() {
        // The summary is refetched on every call, and exactly one of trend or list is fetched
        // depending on currentTab.
        loadSummary();
        if (currentTab == TAB_TREND) loadTrend();
        else loadList();
    }

    private void loadSummary() {
        // When offline, only the headline changes. The detail line and lastSummary keep their
        // previous values, so sharing still uses the old figures.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtSummaryHeadline.setText("No network");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityOrderVsExecution.this);
                    // fromDate and toDate are read on the worker thread when it runs, not captured
                    // when loadSummary was called.
                    final JSONObject obj = api.getOrderVsExecutionSummary(fromDate, toDate, distributorId);
                    // A response without "Value" becomes null, which showSummary renders as a
                    // failure. A thrown exception is logged and also rendered as a failure.
                    final JSONObject value = obj.has("Value") ? obj.optJSONObject("Value") : null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() { showSummary(value); }
                    });
                } catch (Exception e) {
                    AppLog.Error("loadSummary: " + e.getMessage());
                    // The failure is posted to the UI thread like a success, so the header never
                    // keeps a stale "loading" state after an exception.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() { showSummary(null); }
                    });
                }
            }
        }).start();
    }

    private void showSummary(JSONObject v) {
        // Stored before the null check, so a failed load also clears what shareSummary can send.
        lastSummary = v;
        if (v == null) {
            txtSummaryHeadline.setText("Failed to load summary");
            txtSummaryDetail.setText("");
            return;
        }
        // Missing keys become 0 for optInt and NaN for optDouble, so an absent amount or percent
        // prints as "NaN" in the text below.
        int orderedQty = v.optInt("orderedQty");
        double orderedAmount = v.optDouble("orderedAmount");
        int deliveredQty = v.optInt("deliveredQty");
        double deliveredAmount = v.optDouble("deliveredAmount");
        double fulfillmentPercent = v.optDouble("fulfillmentPercent");
        int outletCount = v.optInt("outletCount");
        int employeeCount = v.optInt("employeeCount");

        // Example: fulfillmentPercent 92.34, orderedQty 400 and deliveredQty 369 give "92.3%
        // fulfilled — 400 ordered / 369 delivered units"; %% prints a literal percent sign.
        txtSummaryHeadline.setText(String.format(Locale.US,
                "%.1f%% fulfilled — %d ordered / %d delivered units",
                fulfillmentPercent, orderedQty, deliveredQty));
        // %,.0f rounds to whole rupees and groups thousands with commas, so 1234567.6 prints as
        // "1,234,568".
        txtSummaryDetail.setText(String.format(Locale.US,
                "Rs %,.0f ordered / Rs %,.0f delivered  •  %d outlets  •  %d order bookers",
                orderedAmount, deliveredAmount, outletCount, employeeCount));
    }

    private void shareSummary() {
        // Sharing works only after a summary has loaded successfully. Otherwise it is only logged,
        // with no on-screen message.
        if (lastSummary == null) {
            AppLog.Error("shareSummary: no summary loaded yet");
            return;
        }
        // Plain-text report built from the stored summary plus the range currently held in
        // fromDate and toDate, with the same number formats used in the header.
        String text = "Order vs Execution (" + fromDate + " to " + toDate + ")\n"
                + String.format(Locale.US, "Fulfillment: %.1f%%\n", lastSummary.optDouble("fulfillmentPercent"))
                + String.format(Locale.US, "Ordered: %d units / Rs %,.0f\n",
                        lastSummary.optInt("orderedQty"), lastSummary.optDouble("orderedAmount"))
                + String.format(Locale.US, "Delivered: %d units / Rs %,.0f\n",
                        lastSummary.optInt("deliveredQty"), lastSummary.optDouble("deliveredAmount"))
                + String.format(Locale.US, "%d outlets  •  %d order bookers",
                        lastSummary.optInt("outletCount"), lastSummary.optInt("employeeCount"));

        // First tries a send intent locked to a single app package. If no activity can handle it,
        // startActivity throws ActivityNotFoundException and the catch opens a generic chooser for
        // any text/plain receiver.
        Intent whatsapp = new Intent(Intent.ACTION_SEND);
        whatsapp.setType("text/plain");
        whatsapp.putExtra(Intent.EXTRA_TEXT, text);
        whatsapp.setPackage("com.whatsapp");
        try {
            startActivity(whatsapp);
        } catch (Exception e) {
            Intent fallback = new Intent(Intent.ACTION_SEND);
            fallback.setType("text/plain");
            fallback.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(fallback, "Share summary"));
        }
    }

    /**
     * When offline, only the refresh spinner is stopped and any existing bars stay on screen.
     */
    private void loadTrend() {
        if (!NetworkManager.isConnectedToNetwork(this)) {
            swipeRefreshOrderVsExecution.setRefreshing(false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityOrderVsExecution.this);
                    JSONObject obj = api.getOrderVsExecutionTrend(fromDate, toDate, distributorId);
                    final ArrayList<double[]> points = new ArrayList<>();
                    final ArrayList<String> labels = new ArrayList<>();
                    // getJSONArray throws if "Value" is missing or not an array. The catch only
                    // logs, so the previous bars remain.
                    JSONArray arr = obj.getJSONArray("Value");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        String date = o.optString("orderDate");
                        // Drop the year prefix for the bar label
                        labels.add(date.length() >= 10 ? date.substring(5) : date);
                        // Each point holds fulfillment percent, ordered qty and delivered qty as
                        // doubles, matching labels by index; renderTrend reads only index 0.
                        points.add(new double[]{ o.optDouble("fulfillmentPercent"),
                                o.optInt("orderedQty"), o.optInt("deliveredQty") });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() { renderTrend(labels, points); }
                    });
                } catch (Exception e) {
                    AppLog.Error("loadTrend: " + e.getMessage());
                }
            }
        }).start();
    }

    private void renderTrend(ArrayList<String> labels, final ArrayList<double[]> points) {
        // Old bars are cleared first so that a reload replaces the chart rather than appending to
        // it.
        trendBarContainer.removeAllViews();
        if (labels.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No orders in this range");
            empty.setPadding(16, 16, 16, 16);
            trendBarContainer.addView(empty);
            return;
        }
        // Converts dp to pixels. At density 2.0 a column is 104 px wide and the tallest bar is 360
        // px.
        int barWidthPx = (int) (52 * getResources().getDisplayMetrics().density);
        int maxBarHeightPx = (int) (180 * getResources().getDisplayMetrics().density);

        for (int i = 0; i < labels.size(); i++) {
            double percent = points.get(i)[0];
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(barWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
            column.setLayoutParams(columnParams);

            TextView txtPercent = new TextView(this);
            txtPercent.setText(String.format(Locale.US, "%.0f%%", percent));
            txtPercent.setTextSize(10);
            txtPercent.setTextColor(fulfillmentColor(percent));
            txtPercent.setGravity(Gravity.CENTER_HORIZONTAL);

            View bar = new View(this);
            // Height scales with the percent, is capped at 100% and has a floor of 4 px so a zero
            // day stays visible. At density 2.0, 75% gives 270 px and 130% gives 360 px. Zero,
            // negative or NaN values give 4, because (int) of NaN is 0.
            int barHeightPx = Math.max(4, (int) (maxBarHeightPx * Math.min(percent, 100) / 100));
            // The bar is 16 px narrower than its column, which leaves a gap between neighbouring
            // bars.
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(barWidthPx - 16, barHeightPx);
            barParams.topMargin = 4;
            barParams.bottomMargin = 4;
            bar.setLayoutParams(barParams);
            bar.setBackgroundColor(fulfillmentColor(percent));

            TextView txtLabel = new TextView(this);
            txtLabel.setText(labels.get(i));
            txtLabel.setTextSize(9);
            // The percent and the bar share the fulfillment colour, while the date label stays
            // neutral grey.
            txtLabel.setTextColor(Color.parseColor("#757575"));
            txtLabel.setGravity(Gravity.CENTER_HORIZONTAL);

            // Order inside each bottom-gravity column, from top to bottom: percent text, bar, date
            // label. This keeps the bars aligned on a common baseline.
            column.addView(txtPercent);
            column.addView(bar);
            column.addView(txtLabel);
            trendBarContainer.addView(column);
        }
    }

    private void loadList() {
        // When offline, the status shows "No network" and the spinner stops, but any rows already
        // in the list remain.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtListStatus.setText("No network");
            swipeRefreshOrderVsExecution.setRefreshing(false);
            return;
        }
        txtListStatus.setText("Loading...");
        // The id is incremented and the tab captured on the UI thread before the worker starts, so
        // the callbacks can compare them with the live values.
        final int loadId = ++listLoadId;
        final int tab = currentTab;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityOrderVsExecution.this);
                    // The branch follows the tab that was active when the load was requested, and
                    // results are shown only if no newer load started and that tab is still active.
                    if (tab == TAB_EMPLOYEE) {
                        JSONObject obj = api.getOrderVsExecutionByEmployee(fromDate, toDate, distributorId);
                        final ArrayList<OrderVsExecutionEmployee> list = parseEmployees(obj);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadId == listLoadId && currentTab == tab) showEmployeeList(list);
                            }
                        });
                    } else {
                        // The outlet endpoint takes an extra integer argument, passed as 0 here.
                        JSONObject obj = api.getOrderVsExecutionByOutlet(fromDate, toDate, 0, distributorId);
                        final ArrayList<OrderVsExecutionOutlet> list = parseOutlets(obj);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadId == listLoadId && currentTab == tab) showOutletList(list);
                            }
                        });
                    }
                } catch (Exception e) {
                    AppLog.Error("loadList: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error path checks only the load id, so a failure still shows
                            // "Failed to load" after a tab switch, as long as no newer list load
                            // has started.
                            if (loadId != listLoadId) return;
                            txtListStatus.setText("Failed to load");
                            swipeRefreshOrderVsExecution.setRefreshing(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Maps each element of "Value" to an employee row. If "Value" is missing or an element is not
     * an object, the catch logs and returns the rows parsed so far, possibly none, which the
     * screen then shows as "No orders in this range".
     */
    private ArrayList<OrderVsExecutionEmployee> parseEmployees(JSONObject obj) {
        ArrayList<OrderVsExecutionEmployee> list = new ArrayList<>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                OrderVsExecutionEmployee item = new OrderVsExecutionEmployee();
                item.employeeId = o.optInt("employeeId");
                item.employeeName = o.optString("employeeName");
                item.orderDate = o.optString("orderDate");
                item.orderedQty = o.optInt("orderedQty");
                item.orderedAmount = o.optDouble("orderedAmount");
                item.deliveredQty = o.optInt("deliveredQty");
                item.deliveredAmount = o.optDouble("deliveredAmount");
                item.fulfillmentPercent = o.optDouble("fulfillmentPercent");
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parseEmployees: " + e.getMessage());
        }
        return list;
    }

    /**
     * Same mapping and partial-result behaviour as parseEmployees, for outlet rows keyed by
     * customerId.
     */
    private ArrayList<OrderVsExecutionOutlet> parseOutlets(JSONObject obj) {
        ArrayList<OrderVsExecutionOutlet> list = new ArrayList<>();
        try {
            JSONArray arr = obj.getJSONArray("Value");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                OrderVsExecutionOutlet item = new OrderVsExecutionOutlet();
                item.customerId = o.optInt("customerId");
                item.customerName = o.optString("customerName");
                item.customerArea = o.optString("customerArea");
                item.orderedQty = o.optInt("orderedQty");
                item.orderedAmount = o.optDouble("orderedAmount");
                item.deliveredQty = o.optInt("deliveredQty");
                item.deliveredAmount = o.optDouble("deliveredAmount");
                item.fulfillmentPercent = o.optDouble("fulfillmentPercent");
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("parseOutlets: " + e.getMessage());
        }
        return list;
    }

    /**
     * An empty result also detaches the adapter, so rows left over from the other tab disappear
     * instead of staying clickable.
     */
    private void showEmployeeList(final ArrayList<OrderVsExecutionEmployee> list) {
        swipeRefreshOrderVsExecution.setRefreshing(false);
        if (list.isEmpty()) {
            txtListStatus.setText("No orders in this range");
            listOrderVsExecution.setAdapter(null);
            return;
        }
        txtListStatus.setText(list.size() + " row(s)");
        listOrderVsExecution.setAdapter(new EmployeeAdapter(this, list));
    }

    private void showOutletList(final ArrayList<OrderVsExecutionOutlet> list) {
        swipeRefreshOrderVsExecution.setRefreshing(false);
        if (list.isEmpty()) {
            txtListStatus.setText("No orders in this range");
            listOrderVsExecution.setAdapter(null);
            return;
        }
        // The status shows the row count, for example "12 outlet(s)".
        txtListStatus.setText(list.size() + " outlet(s)");
        listOrderVsExecution.setAdapter(new OutletAdapter(this, list));
    }

    /* Color-code fulfillment: green >= 90, amber 60-89, red < 60 */
    private static int fulfillmentColor(double percent) {
        // Thresholds are checked from the top down, so 89.9 is amber and 90.0 is green. NaN fails
        // both comparisons and falls through to red.
        if (percent >= 90) return Color.parseColor("#2E7D32");
        if (percent >= 60) return Color.parseColor("#F57F17");
        return Color.parseColor("#C62828");
    }

    /**
     * Passes resource id 0 to the base adapter because getView inflates its own row layout instead
     * of relying on the default text view.
     */
    private static class EmployeeAdapter extends ArrayAdapter<OrderVsExecutionEmployee> {
        EmployeeAdapter(Context ctx, ArrayList<OrderVsExecutionEmployee> list) {
            super(ctx, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, and every text field is set again below, so no
            // value from a previous row remains visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_order_vs_execution, parent, false);
            }
            OrderVsExecutionEmployee item = getItem(position);
            ((TextView) convertView.findViewById(R.id.txtRowTitle)).setText(item.employeeName);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle)).setText(item.orderDate);
            ((TextView) convertView.findViewById(R.id.txtRowQty)).setText(
                    String.format(Locale.US, "Ordered %d / Delivered %d units",
                            item.orderedQty, item.deliveredQty));
            TextView txtFulfillment = (TextView) convertView.findViewById(R.id.txtRowFulfillment);
            txtFulfillment.setText(String.format(Locale.US, "%.0f%%", item.fulfillmentPercent));
            txtFulfillment.setTextColor(fulfillmentColor(item.fulfillmentPercent));
            return convertView;
        }
    }

    /**
     * Uses the same row layout as the employee adapter, but shows the outlet area as the subtitle
     * instead of the order date.
     */
    private static class OutletAdapter extends ArrayAdapter<OrderVsExecutionOutlet> {
        OutletAdapter(Context ctx, ArrayList<OrderVsExecutionOutlet> list) {
            super(ctx, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_order_vs_execution, parent, false);
            }
            OrderVsExecutionOutlet item = getItem(position);
            ((TextView) convertView.findViewById(R.id.txtRowTitle)).setText(item.customerName);
            ((TextView) convertView.findViewById(R.id.txtRowSubtitle)).setText(item.customerArea);
            ((TextView) convertView.findViewById(R.id.txtRowQty)).setText(
                    String.format(Locale.US, "Ordered %d / Delivered %d units",
                            item.orderedQty, item.deliveredQty));
            TextView txtFulfillment = (TextView) convertView.findViewById(R.id.txtRowFulfillment);
            txtFulfillment.setText(String.format(Locale.US, "%.0f%%", item.fulfillmentPercent));
            txtFulfillment.setTextColor(fulfillmentColor(item.fulfillmentPercent));
            return convertView;
        }
    }
}
