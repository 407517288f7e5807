/*
 * Shows the lines and summary of one order or one sale, chosen by the "type" and "refId" intent
 * extras. onCreate binds the views and checks the network, then starts FetchDetailTask. That task
 * blocks the screen with a progress dialog and calls ApiHelper on a background thread, using the
 * employee id from PreferencesHandler, then parses the reply with OrderDetailParser. On the UI
 * thread, onPostExecute replaces detailList, fills the header, attaches a DetailAdapter and
 * recomputes the total. The adapter and refreshTotal both read the detailList field, so it must be
 * replaced before either is used.
 */
package pk.talbelix.sdms.smartsales;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.OrderDetailHeader;
import pk.talbelix.sdms.smartsales.bean.OrderDetailItem;
import pk.talbelix.sdms.smartsales.bean.OrderDetailResult;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.OrderDetailParser;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class ActivityOrderDetail extends AppCompatActivity {

    private TextView txtCustomerName, txtLastOrder, txtLastAmount, txtTotalOrders;
    private TextView txtLastLocation, txtLastRemarks, txtEmpty, txtTotalAmount,txtNoPicture;
    private ListView listDetail;
    /**
     * Starts empty and is swapped for the parsed list in onPostExecute. DetailAdapter and
     * refreshTotal read whatever list this field holds when they are called.
     */
    private ArrayList<OrderDetailItem> detailList = new ArrayList<>();
    private PreferencesHandler prefs;
    private ImageView imgLastPicture;
    /**
     * Only the exact string "ORDER" selects the order endpoint; any other value, including null,
     * selects the sales endpoint.
     */
    private String type;
    /**
     * Defaults to 0 when the extra is absent, and is passed to the API as is.
     */
    private long refId;
    private FetchDetailTask fetchTask;
    /**
     * Adds grouping commas and always shows two decimals, e.g. 1234.5 becomes "1,234.50"; the
     * header and every row share it.
     */
    private final DecimalFormat fmt = new DecimalFormat("#,##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        type = getIntent().getStringExtra("type");
        refId = getIntent().getLongExtra("refId", 0);
        String title = getIntent().getStringExtra("title");

        prefs = new PreferencesHandler(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title != null ? title : "Detail");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txtCustomerName = (TextView) findViewById(R.id.txtDetailCustomerName);
        txtLastOrder = (TextView) findViewById(R.id.txtDetailLastOrder);
        txtLastAmount = (TextView) findViewById(R.id.txtDetailLastAmount);
        txtTotalOrders = (TextView) findViewById(R.id.txtDetailTotalOrders);
        txtLastLocation = (TextView) findViewById(R.id.txtDetailLastLocation);
        txtLastRemarks = (TextView) findViewById(R.id.txtDetailLastRemarks);
        txtNoPicture      = (TextView) findViewById(R.id.txtNoPicture);
        imgLastPicture    = (ImageView) findViewById(R.id.imgLastPicture);
        listDetail = (ListView) findViewById(R.id.listDetail);
        txtEmpty = (TextView) findViewById(R.id.txtEmptyDetail);
        txtTotalAmount = (TextView) findViewById(R.id.txtDetailTotal);

        // The ListView shows txtEmpty while it has no adapter or the adapter reports zero items,
        // which covers both the wait and an empty result.
        listDetail.setEmptyView(txtEmpty);

        // Returning here starts no task, so fetchTask stays null, onDestroy skips its cleanup and
        // the views keep their layout text.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            AppToast.Show(this, getString(R.string.network_exception));
            return;
        }

        fetchTask = new FetchDetailTask();
        fetchTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (fetchTask != null) {
            // cancel(false) lets a running network call finish but stops onPostExecute from
            // running, so nothing binds to a destroyed screen. The non-cancelable dialog is
            // dismissed here because nothing else would close it.
            fetchTask.cancel(false);
            if (fetchTask.progressDialog != null && fetchTask.progressDialog.isShowing()) {
                fetchTask.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() { finish(); return true; }

    private void bindHeader(OrderDetailHeader h) {
        // Empty header strings are shown as a dash rather than a blank line.
        txtCustomerName.setText(h.getCustomerName().isEmpty() ? "—" : h.getCustomerName());
        txtLastOrder.setText(h.getLastOrder().isEmpty() ? "—" : h.getLastOrder());
        // For example, an amount of 2500 is shown as "Rs. 2,500.00".
        txtLastAmount.setText("Rs. " + fmt.format(h.getLastOrderAmount()));
        txtTotalOrders.setText(String.valueOf(h.getTotalOrders()));
        txtLastLocation.setText(h.getLastLocation().isEmpty() ? "—" : h.getLastLocation());
        txtLastRemarks.setText(h.getLastRemarks().isEmpty() ? "—" : h.getLastRemarks());

        String picUrl = h.getLastPicture();

        if (!picUrl.isEmpty()) {
            // show the picture and open it full screen on tap
            imgLastPicture.setVisibility(View.VISIBLE);
            txtNoPicture.setVisibility(View.GONE);

            Picasso.get()
                    .load(picUrl)
                    .into(imgLastPicture);

            // The listener captures picUrl and is only attached when a picture exists, so tapping
            // never opens the viewer with an empty URL.
            imgLastPicture.setOnClickListener(v -> {
                Intent intent = new Intent(this, ActivitySimpleImageViewer.class);
                intent.putExtra("imageUrl", picUrl);
                startActivity(intent);
            });
        } else {
            // no picture — show the "no picture" text instead
            imgLastPicture.setVisibility(View.GONE);
            txtNoPicture.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTotal() {
        double total = 0;
        // An empty list gives "Total:  Rs. 0.00". The sum always matches the rows because it reads
        // the same field as the adapter.
        for (OrderDetailItem item : detailList) total += item.getAmount();
        txtTotalAmount.setText("Total:  Rs. " + fmt.format(total));
    }

    // ── Fetch ─────────────────────────────────────────────────────────────
    class FetchDetailTask extends AsyncTask<Void, Void, OrderDetailResult> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the screen stays blocked until onPostExecute or onDestroy dismisses it.
            progressDialog = new ProgressDialog(ActivityOrderDetail.this);
            progressDialog.setMessage("Loading detail...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected OrderDetailResult doInBackground(Void... params) {
            try {
                ApiHelper api = new ApiHelper(ActivityOrderDetail.this);
                long employeeId = prefs.getUserID();
                JSONObject response;

                if ("ORDER".equals(type)) {
                    response = api.getOrderDetail(refId, employeeId);
                } else {
                    response = api.getSalesDetail(refId, employeeId);
                }
                AppLog.Error("OrderDetrwail response: " + response.toString());
                return OrderDetailParser.parse(response);

            } catch (Exception e) {
                AppLog.Error("FetchDetailTask: " + e.getMessage());
                return new OrderDetailResult();
            }
        }

        @Override
        protected void onPostExecute(OrderDetailResult result) {
            if (progressDialog.isShowing()) progressDialog.dismiss();

            // Must be assigned before setAdapter and refreshTotal, because both read this field
            // rather than the result.
            detailList = result.items;
            bindHeader(result.header);

            // A new adapter is set on each fetch, so the ListView rebuilds from the new list.
            listDetail.setAdapter(new DetailAdapter());
            refreshTotal();
        }
    }

    // ── Adapter ───────────────────────────────────────────────────────────
    class DetailAdapter extends BaseAdapter {

        @Override public int getCount() { return detailList.size(); }
        @Override public Object getItem(int pos) { return detailList.get(pos); }
        @Override public long getItemId(int pos) { return pos; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is offered and inflates only when none is. Every
            // field is set below on each call, so a reused row never keeps the previous row's
            // values.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityOrderDetail.this)
                        .inflate(R.layout.cell_order_detail_item, parent, false);
            }

            OrderDetailItem item = detailList.get(position);

            ((TextView) convertView.findViewById(R.id.txtProductName)).setText(item.getProductName());
            ((TextView) convertView.findViewById(R.id.txtProductQty)).setText(String.valueOf(item.getProductQty()));
            ((TextView) convertView.findViewById(R.id.txtAvl)).setText(String.valueOf(item.getAvl()));
            ((TextView) convertView.findViewById(R.id.txtFoc)).setText(String.valueOf(item.getFoc()));
            ((TextView) convertView.findViewById(R.id.txtDetailAmount)).setText(fmt.format(item.getAmount()));

            return convertView;
        }
    }
}
