/*
 * Fetches a receivables ageing summary on a background thread and fills five labels with a total
 * and four ageing amounts. onCreate binds the views, wires Back to finish and pull-to-refresh to
 * loadData, then calls loadData once. loadData hands the "Value" object to show on the UI thread,
 * and show also stops the refresh spinner. No network, a thrown error or a reply without "Value"
 * each end with the total label reading "No network" or "Failed to load" and the spinner stopped.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Locale;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.ReceivablesAging;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Shows the outstanding receivables split into ageing buckets.
 * Pull-to-refresh re-fetches from the API.
 */
public class ActivityReceivablesAging extends Activity {

    /**
     * The total label doubles as the status line for network and load errors, since the screen has
     * no separate status view.
     */
    private TextView txtTotalOutstanding;
    private TextView txtBucket0To30;
    private TextView txtBucket31To60;
    private TextView txtBucket61To90;
    private TextView txtBucket90Plus;
    private SwipeRefreshLayout swipeRefreshAging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivables_aging);

        txtTotalOutstanding = findViewById(R.id.txtTotalOutstanding);
        txtBucket0To30 = findViewById(R.id.txtBucket0To30);
        txtBucket31To60 = findViewById(R.id.txtBucket31To60);
        txtBucket61To90 = findViewById(R.id.txtBucket61To90);
        txtBucket90Plus = findViewById(R.id.txtBucket90Plus);
        swipeRefreshAging = findViewById(R.id.swipeRefreshAging);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A pull calls the same loadData used at start-up, so refresh and first load follow one
        // path.
        swipeRefreshAging.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        // Checked before any thread starts; the spinner is stopped here so a pull with no network
        // does not keep spinning.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            txtTotalOutstanding.setText("No network");
            swipeRefreshAging.setRefreshing(false);
            return;
        }

        // The API call runs off the main thread, and every view update is posted back through
        // runOnUiThread because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityReceivablesAging.this);
                    JSONObject obj = api.getReceivablesAging();

                    // The payload sits under "Value".
                    final JSONObject object = obj.has("Value") ? obj.optJSONObject("Value") : null;

                    // show is posted even when object is null, so its null branch is what handles
                    // a reply without "Value".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(object);
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("ActivityReceivablesAging: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtTotalOutstanding.setText("Failed to load");
                            swipeRefreshAging.setRefreshing(false);
                        }
                    });
                }
            }
        }).start();
    }

    private void show(JSONObject data) {
        // Stopped first so every outcome, including the null return below, ends the refresh.
        swipeRefreshAging.setRefreshing(false);

        if (data == null) {
            txtTotalOutstanding.setText("Failed to load");
            return;
        }

        ReceivablesAging aging = new ReceivablesAging();
        // optDouble returns NaN for a missing or non-numeric key, and the format below prints that
        // as NaN rather than throwing.
        aging.totalOutstanding = data.optDouble("totalOutstanding");
        aging.bucket0To30 = data.optDouble("bucket0To30");
        aging.bucket31To60 = data.optDouble("bucket31To60");
        aging.bucket61To90 = data.optDouble("bucket61To90");
        aging.bucket90Plus = data.optDouble("bucket90Plus");

        // Locale.US fixes the grouping comma whatever the device locale, and %,.0f rounds to whole
        // units; for example 1234567.6 prints as "Rs 1,234,568".
        txtTotalOutstanding.setText(String.format(Locale.US, "Rs %,.0f", aging.totalOutstanding));
        txtBucket0To30.setText(String.format(Locale.US, "Rs %,.0f", aging.bucket0To30));
        txtBucket31To60.setText(String.format(Locale.US, "Rs %,.0f", aging.bucket31To60));
        txtBucket61To90.setText(String.format(Locale.US, "Rs %,.0f", aging.bucket61To90));
        txtBucket90Plus.setText(String.format(Locale.US, "Rs %,.0f", aging.bucket90Plus));
    }
}
