/*
 * Builds a fixed menu of six team reports and opens the chosen report's activity on tap. Each
 * MenuItem carries the row texts, the icon and badge drawables, and the activity class to start.
 * The adapter draws rows from the same list the click handler indexes by position, so a row and
 * its target always agree.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * "Team Reporting" screen — a menu of team reports; each entry opens
 * its own report screen.
 */
public class ActivityTeamReports extends Activity {

    /**
     * Immutable description of one menu row. target is the activity class started when the row is
     * tapped.
     */
    private static class MenuItem {
        final String title;
        final String subtitle;
        final java.lang.Class<?> target;
        final int iconRes;
        final int badgeRes;

        MenuItem(String title, String subtitle, java.lang.Class<?> target, int iconRes, int badgeRes) {
            this.title = title;
            this.subtitle = subtitle;
            this.target = target;
            this.iconRes = iconRes;
            this.badgeRes = badgeRes;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_reports);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The order of these adds is the on-screen row order and the position the click handler
        // uses. The list is final so the anonymous listener can read it.
        final ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem("Distributor Leaderboard", "Rank your team's distributors by fulfillment %",
                ActivityDistributorLeaderboard.class, R.drawable.ic_orders_booked_dashboard_128, R.drawable.bg_circle_blue));
        items.add(new MenuItem("Receivables Aging (DSO)", "Outstanding balance by age bucket",
                ActivityReceivablesAging.class, R.drawable.ic_wallet_dashboard_128, R.drawable.bg_circle_green));
        items.add(new MenuItem("Target vs Achievement", "Monthly sales target vs actual",
                ActivityTargetAchievement.class, R.drawable.ic_monthly_target_dashboard_128, R.drawable.bg_circle_orange));
        items.add(new MenuItem("Sales Returns", "Returned qty/amount by product",
                ActivitySalesReturns.class, R.drawable.ic_sales_return, R.drawable.bg_circle_red));
        items.add(new MenuItem("Scheme Utilization", "Which trade schemes are actually used",
                ActivitySchemeUtilization.class, R.drawable.ic_gift, R.drawable.bg_circle_amber));
        items.add(new MenuItem("Route Compliance", "Planned area coverage vs actual visits",
                ActivityRouteCompliance.class, R.drawable.ic_routes, R.drawable.bg_circle_midnight_blue));

        ListView list = (ListView) findViewById(R.id.listTeamReports);
        // Resource id 0 is passed because getView inflates cell_team_report_item itself instead of
        // using the ArrayAdapter default.
        list.setAdapter(new ArrayAdapter<MenuItem>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and every view in them is set again below, so no
                // title, icon or badge leaks from another row.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.cell_team_report_item, parent, false);
                }
                MenuItem item = getItem(position);
                ((TextView) convertView.findViewById(R.id.txtReportTitle)).setText(item.title);
                ((TextView) convertView.findViewById(R.id.txtReportSubtitle)).setText(item.subtitle);
                ((ImageView) convertView.findViewById(R.id.imgReportIcon)).setImageResource(item.iconRes);
                // The badge drawable goes on the frame behind the icon, giving each report its own
                // background.
                convertView.findViewById(R.id.frameIcon).setBackgroundResource(item.badgeRes);
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts the row's target activity with no extras, and this menu stays on
                // the back stack underneath.
                startActivity(new Intent(ActivityTeamReports.this, items.get(position).target));
            }
        });
    }
}
