/*
 * Shows two lists of team members handed over by the calling screen, each under a header that
 * carries its count. onCreate reads both lists from the intent and passes each to fill with its
 * own LinearLayout. fill adds one text row per member, and a tap on a row opens
 * ActivityEmployeeSalesDetail for that member. A "no exceptions" message appears only when both
 * lists are empty.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.SalesDashboard;

/**
 * The team members who have not logged in today and those logged in without an order, as
 * DashboardManagerFragment split them. A tap opens the member's sales by route date.
 */
public class ActivityExceptions extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptions);

        // Both lists arrive as Serializable extras, and the unchecked casts hold only while the
        // caller puts ArrayLists of SalesDashboard under these two keys.
        ArrayList<SalesDashboard> notLoggedIn = (ArrayList<SalesDashboard>) getIntent().getSerializableExtra("NOT_LOGGED_IN");
        ArrayList<SalesDashboard> zeroOrders = (ArrayList<SalesDashboard>) getIntent().getSerializableExtra("ZERO_ORDERS");
        // A missing extra becomes an empty list. The headers then read "(0)", and the sizes, loops
        // and isEmpty checks below need no null test.
        if (notLoggedIn == null) notLoggedIn = new ArrayList<>();
        if (zeroOrders == null) zeroOrders = new ArrayList<>();

        ((TextView) findViewById(R.id.headerNotLoggedIn)).setText("Not logged in (" + notLoggedIn.size() + ")");
        ((TextView) findViewById(R.id.headerZeroOrders)).setText("Zero orders (" + zeroOrders.size() + ")");
        fill((LinearLayout) findViewById(R.id.layoutNotLoggedIn), notLoggedIn, false);
        // Only the zero-orders section passes true, which adds each member's login time on a
        // second line. Members who never logged in get the name and designation only.
        fill((LinearLayout) findViewById(R.id.layoutZeroOrders), zeroOrders, true);

        findViewById(R.id.txtNoExceptions).setVisibility(notLoggedIn.isEmpty() && zeroOrders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void fill(LinearLayout layout, ArrayList<SalesDashboard> list, boolean showLogin) {
        for (final SalesDashboard user : list) {
            TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, layout, false);
            String text = user.getEmployeeName();
            // A null or empty designation is left out, so the row shows the bare name instead of
            // the name followed by the designation in brackets.
            if (user.getDesignationName() != null && !user.getDesignationName().isEmpty())
                text += " (" + user.getDesignationName() + ")";
            if (showLogin)
                text += "\nLogged in: " + user.getLoginDateTime();
            row.setText(text);
            // user is final, so each listener keeps its own row's member. A tap passes that
            // SalesDashboard object under "USER".
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityExceptions.this, ActivityEmployeeSalesDetail.class);
                    intent.putExtra("USER", user);
                    startActivity(intent);
                }
            });
            layout.addView(row);
        }
    }
}
