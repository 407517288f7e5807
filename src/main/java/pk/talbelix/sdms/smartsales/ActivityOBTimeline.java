/*
 * Shows one employee's orders for a single day as a numbered list of cards with a total. onCreate
 * takes the employee summary and date from the intent, falling back to today, fills the name and
 * login line, and wires buttons that open the employee screen on its location tab or its default
 * view. loadTimeline fetches that day's customer sales on a worker thread, sorts them by route
 * task master id and hands them to showTimeline, which builds each card in code. formatTime turns
 * the login and logout timestamps into hours and minutes, or into a dash when they are missing.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.SalesResponse;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class ActivityOBTimeline extends Activity {

    /**
     * May be null when the intent lacks SALESDASHBOARD; both the header filling and loadTimeline
     * check for that.
     */
    private SalesDashboard salesDashboard;
    private String date;

    private TextView txtObName;
    private TextView txtObLoginInfo;
    private TextView txtTimelineStatus;
    private LinearLayout layoutTimelineRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_timeline);

        salesDashboard = (SalesDashboard) getIntent().getSerializableExtra("SALESDASHBOARD");
        date = getIntent().getStringExtra("DATE");
        // A missing or empty DATE falls back to today, in the same yyyy-MM-dd form passed to the
        // sales request.
        if (date == null || date.isEmpty()) {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        }

        txtObName = findViewById(R.id.txtObName);
        txtObLoginInfo = findViewById(R.id.txtObLoginInfo);
        txtTimelineStatus = findViewById(R.id.txtTimelineStatus);
        layoutTimelineRows = findViewById(R.id.layoutTimelineRows);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // navigate to ActivityEmployeeSelected — location tab
        findViewById(R.id.btnLocation).setOnClickListener(v -> {
            Intent intent = new Intent(ActivityOBTimeline.this, ActivityEmployeeSelected.class);
            intent.putExtra("SALESDASHBOARD", salesDashboard);
            // Both buttons pass the same summary; only this one adds OPEN_TAB so the target opens
            // on its location tab.
            intent.putExtra("OPEN_TAB", "LOCATION");
            startActivity(intent);
        });

        // navigate to ActivityEmployeeSelected for orders
        findViewById(R.id.btnViewOrders).setOnClickListener(v -> {
            Intent intent = new Intent(ActivityOBTimeline.this, ActivityEmployeeSelected.class);
            intent.putExtra("SALESDASHBOARD", salesDashboard);
            startActivity(intent);
        });

        if (salesDashboard != null) {
            txtObName.setText(salesDashboard.getEmployeeName());
            txtObLoginInfo.setText(buildLoginLine(salesDashboard));
        }

        // Without a network the timeline is not requested at all, and the status text is the only
        // message.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtTimelineStatus.setText("No network connection");
            return;
        }

        loadTimeline();
    }

    private void loadTimeline() {
        // A null summary and an id of 0 both count as no employee, so no request is made.
        final int empId = salesDashboard != null ? salesDashboard.getEmployeeId() : 0;
        if (empId == 0) {
            txtTimelineStatus.setText("No employee data");
            return;
        }

        new Thread(() -> {
            try {
                ApiHelper api = new ApiHelper(ActivityOBTimeline.this);
                JSONObject obj = api.getCustomerSales(date, empId);
                // The parser returns a map, so only its values are kept; they are copied into a
                // list so they can be sorted.
                ArrayList<CustomerSales> stops = new ArrayList<>(SalesResponse.parseSalesList(obj).values());
                // Ascending route task master id sets the card order and so the badge numbers;
                // Integer.compare avoids the overflow a subtraction could give.
                Collections.sort(stops, new Comparator<CustomerSales>() {
                    @Override
                    public int compare(CustomerSales a, CustomerSales b) {
                        return Integer.compare(a.getRouteTaskMasterId(), b.getRouteTaskMasterId());
                    }
                });

                // Views are built only on the UI thread; a failure anywhere above just sets the
                // status text.
                runOnUiThread(() -> showTimeline(stops));
            } catch (Exception e) {
                AppLog.Error("ActivityOBTimeline: " + e.getMessage());
                runOnUiThread(() -> txtTimelineStatus.setText("Failed to load data"));
            }
        }).start();
    }

    private void showTimeline(ArrayList<CustomerSales> stops) {
        // Old cards are removed first, so the container never holds rows from an earlier call.
        layoutTimelineRows.removeAllViews();

        if (stops.isEmpty()) {
            txtTimelineStatus.setText("No orders for this date");
            return;
        }

        double totalAmount = 0;
        // Groups thousands and drops decimals, e.g. 12345.6 becomes 12,346.
        DecimalFormat fmt = new DecimalFormat("#,##0");
        int margin8 = dpToPx(8);
        int margin4 = dpToPx(4);

        // Each stop gives one card holding a numbered badge, a name and area column, and the
        // amount on the right; the running total is summed in the same pass.
        for (int i = 0; i < stops.size(); i++) {
            CustomerSales stop = stops.get(i);
            totalAmount += stop.getAmount();

            // Card container (horizontal row)
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setBackgroundColor(Color.WHITE);
            int pad = dpToPx(12);
            card.setPadding(pad, margin8, pad, margin8);
            LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only a bottom margin is set, so cards stack with a gap between them.
            cardLp.setMargins(0, 0, 0, dpToPx(6));
            card.setLayoutParams(cardLp);

            // Badge: step number
            TextView badge = new TextView(this);
            // Badge numbers are 1-based positions in the sorted list, not ids.
            badge.setText(String.valueOf(i + 1));
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(12);
            badge.setTypeface(null, Typeface.BOLD);
            badge.setGravity(Gravity.CENTER);
            badge.setBackgroundColor(Color.parseColor("#2563EB"));
            int badgeSize = dpToPx(28);
            LinearLayout.LayoutParams badgeLp = new LinearLayout.LayoutParams(badgeSize, badgeSize);
            badgeLp.setMargins(0, margin4, margin8, margin4);
            badgeLp.gravity = Gravity.CENTER_VERTICAL;
            badge.setLayoutParams(badgeLp);

            // Middle: name + area vertically stacked
            LinearLayout middle = new LinearLayout(this);
            middle.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the name column take all the space the badge and
            // amount leave, pushing the amount to the right edge.
            LinearLayout.LayoutParams midLp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            midLp.gravity = Gravity.CENTER_VERTICAL;
            middle.setLayoutParams(midLp);

            TextView txtName = new TextView(this);
            txtName.setText(stop.getCustomerName());
            txtName.setTextSize(13);
            txtName.setTypeface(null, Typeface.BOLD);
            txtName.setTextColor(Color.parseColor("#1a2a3a"));

            TextView txtArea = new TextView(this);
            txtArea.setText(stop.getCustomerArea());
            txtArea.setTextSize(11);
            txtArea.setTextColor(Color.parseColor("#888888"));

            middle.addView(txtName);
            middle.addView(txtArea);

            // Right: amount
            TextView txtAmount = new TextView(this);
            txtAmount.setText("Rs. " + fmt.format(stop.getAmount()));
            txtAmount.setTextSize(13);
            txtAmount.setTypeface(null, Typeface.BOLD);
            txtAmount.setTextColor(Color.parseColor("#27AE60"));
            txtAmount.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams amtLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            amtLp.gravity = Gravity.CENTER_VERTICAL;
            txtAmount.setLayoutParams(amtLp);

            card.addView(badge);
            card.addView(middle);
            card.addView(txtAmount);

            layoutTimelineRows.addView(card);
        }

        // Example: three stops of 1000, 2500.4 and 600 give "3 orders  ·  Rs. 4,100".
        txtTimelineStatus.setText(stops.size() + " orders  ·  Rs. " + fmt.format(totalAmount));
    }

    private String buildLoginLine(SalesDashboard sd) {
        String loginStr = formatTime(sd.getLoginDateTime());
        String logoutStr = formatTime(sd.getLogoutDateTime());
        String line = "Login: " + loginStr;
        // The logout part is added only when formatTime produced a real time, so a dash never
        // appears after Logout.
        if (!logoutStr.equals("—")) line += "   Logout: " + logoutStr;
        return line;
    }

    private String formatTime(String isoDateTime) {
        // Null, empty and the 0001-01-01T00:00:00 value are all treated as absent and shown as a
        // dash.
        if (isoDateTime == null || isoDateTime.isEmpty() || isoDateTime.equals("0001-01-01T00:00:00")) {
            return "—";
        }
        try {
            // Only the time of day is kept, e.g. a value ending T14:05:30 shows as 14:05; parse
            // reads from the start and ignores extra trailing text, and any parse error also
            // yields a dash.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            SimpleDateFormat out = new SimpleDateFormat("HH:mm", Locale.US);
            Date d = in.parse(isoDateTime);
            return d != null ? out.format(d) : "—";
        } catch (Exception e) {
            return "—";
        }
    }

    private int dpToPx(int dp) {
        // Multiplies dp by the screen density and rounds, e.g. 28 dp at density 1.5 gives 42 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
