/*
 * Shows one customer's order and sale history, taken from a DailyRoute passed as the "Doctor"
 * extra. It has two toggled lists, a bar chart of order totals per month, and call and WhatsApp
 * shortcuts. onCreate wires the header, the tab buttons and the row clicks, then starts
 * FetchListTask. That task fetches a single JSON reply that holds both histories. onPostExecute
 * parses the reply into orderList and saleList, attaches the adapters and draws the chart. The two
 * list fields are shared by the adapters, the row click listeners and renderTrendChart, and are
 * replaced only after a successful fetch. Tapping a row opens ActivityOrderDetail with a type, a
 * refId and a title.
 */
package pk.talbelix.sdms.smartsales;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.CustomerOrder;
import pk.talbelix.sdms.smartsales.bean.CustomerSale;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.CustomerOrderParser;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class ActivityOrderHistory extends AppCompatActivity {

    private TextView txtHeaderName, txtHeaderContact, txtEmptyOrders, txtEmptySales;

    private ImageView btnCallCustomer, btnWhatsApp;

    private LinearLayout layoutOrders, layoutSales;
    private Button btnOrders, btnSales;
    private BarChart chartTrend;
    private ListView listOrders, listSales;

    private ArrayList<CustomerOrder> orderList = new ArrayList<>();
    private ArrayList<CustomerSale> saleList = new ArrayList<>();

    /**
     * May be null when the extra is absent. The header then keeps its layout text, the buttons get
     * no listeners, and the fetch uses customer id 0.
     */
    private DailyRoute doctor;

    private PreferencesHandler prefs;

    private FetchListTask fetchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        doctor = (DailyRoute) getIntent().getSerializableExtra("Doctor");
        prefs = new PreferencesHandler(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(doctor != null ? doctor.getDocName() : "Order History");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // ── Header ────────────────────────────────────────────────
        txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        txtHeaderContact = (TextView) findViewById(R.id.txtHeaderContact);
        btnCallCustomer = (ImageView) findViewById(R.id.btnCallCustomer);
        btnWhatsApp = (ImageView) findViewById(R.id.btnWhatsApp);

        if (doctor != null) {
            txtHeaderName.setText(doctor.getDocName());
            // The contact is trimmed once here, and that trimmed value is captured by both button
            // listeners below.
            String contact = doctor.getDocContact().trim();
            txtHeaderContact.setText(contact.isEmpty() ? "No contact" : contact);

            btnCallCustomer.setOnClickListener(v -> makeCall(contact));
            btnWhatsApp.setOnClickListener(v -> openWhatsApp(contact));

            // With no contact both buttons are dimmed and disabled. makeCall and openWhatsApp also
            // return early on an empty string.
            if (contact.isEmpty()) {
                btnCallCustomer.setAlpha(0.4f);
                btnWhatsApp.setAlpha(0.4f);
                btnCallCustomer.setEnabled(false);
                btnWhatsApp.setEnabled(false);
            }
        }

        // ── Chart ─────────────────────────────────────────────────
        chartTrend = (BarChart) findViewById(R.id.chartTrend);

        // ── Toggle ────────────────────────────────────────────────
        btnOrders = (Button) findViewById(R.id.btnTabOrders);
        btnSales = (Button) findViewById(R.id.btnTabSales);
        layoutOrders = (LinearLayout) findViewById(R.id.layoutOrders);
        layoutSales = (LinearLayout) findViewById(R.id.layoutSales);

        // ── Lists ─────────────────────────────────────────────────
        listOrders = (ListView) findViewById(R.id.listOrders);
        listSales = (ListView) findViewById(R.id.listSales);
        txtEmptyOrders = (TextView) findViewById(R.id.txtEmptyOrders);
        txtEmptySales = (TextView) findViewById(R.id.txtEmptySales);

        listOrders.setEmptyView(txtEmptyOrders);
        listSales.setEmptyView(txtEmptySales);

        btnOrders.setOnClickListener(v -> selectTab(true));
        btnSales.setOnClickListener(v -> selectTab(false));

        // The position indexes orderList directly, which is valid because the adapter counts and
        // shows the same field.
        listOrders.setOnItemClickListener((parent, view, position, id) -> {
            CustomerOrder order = orderList.get(position);
            Intent intent = new Intent(ActivityOrderHistory.this, ActivityOrderDetail.class);
            // "ORDER" makes ActivityOrderDetail use the order endpoint; "SALE", like any other
            // value, falls through to its sales endpoint.
            intent.putExtra("type", "ORDER");
            intent.putExtra("refId", order.getOrderId());
            intent.putExtra("title", "Order Detail — " + order.getOrderDate());
            startActivity(intent);
        });

        listSales.setOnItemClickListener((parent, view, position, id) -> {
            CustomerSale sale = saleList.get(position);
            Intent intent = new Intent(ActivityOrderHistory.this, ActivityOrderDetail.class);
            intent.putExtra("type", "SALE");
            intent.putExtra("refId", sale.getSalesMasterId());
            intent.putExtra("title", "Sale Detail — " + sale.getDate());
            startActivity(intent);
        });

        // The Orders tab is chosen before the network check, so the tab state is consistent even
        // offline.
        selectTab(true);

        // Offline, only a toast appears; fetchTask stays null and both lists show their empty
        // views.
        if (!NetworkManager.isConnectedToNetwork(this)) {
            AppToast.Show(this, getString(R.string.network_exception));
            return;
        }

        fetchTask = new FetchListTask();
        fetchTask.execute();
    }

    @Override
    public boolean onSupportNavigateUp() { finish(); return true; }

    @Override
    protected void onDestroy() {
        if (fetchTask != null) {
            // cancel(true) may interrupt the background thread and stops onPostExecute from
            // touching a destroyed screen. The dialog is closed here because it cannot be
            // cancelled by the user.
            fetchTask.cancel(true);
            if (fetchTask.progressDialog != null && fetchTask.progressDialog.isShowing()) {
                fetchTask.progressDialog.dismiss();
            }
            fetchTask = null;
        }
        super.onDestroy();
    }

    private void renderTrendChart() {
        // LinkedHashMap keeps months in the order they first appear in orderList, so the bars
        // follow the server's order and are not sorted. Keys are the first seven characters of
        // each order date, read as a year-dash-month prefix.
        LinkedHashMap<String, Double> monthMap = new LinkedHashMap<>();
        for (CustomerOrder o : orderList) {
            String date = o.getOrderDate();
            // Dates too short to hold that prefix are skipped and add nothing to any bar.
            if (date.length() < 7) continue;
            String month = date.substring(0, 7);
            // Adds each order's amount to its month, e.g. two orders of 1000 and 250.5 in the same
            // month give one bar of 1250.5.
            monthMap.put(month, monthMap.containsKey(month) ? monthMap.get(month) + o.getTotalAmount() : o.getTotalAmount());
        }

        // With no usable dates the chart is hidden and no data is set.
        if (monthMap.isEmpty()) { chartTrend.setVisibility(View.GONE); return; }

        ArrayList<BarEntry> entries = new ArrayList<>();
        String[] labels = new String[monthMap.size()];
        int idx = 0;
        for (Map.Entry<String, Double> e : monthMap.entrySet()) {
            // Each bar's x value is its index, which is also its position in labels, so the axis
            // formatter pairs each bar with the right label.
            entries.add(new BarEntry(idx, e.getValue().floatValue()));
            try {
                String[] parts = e.getKey().split("-");
                String[] months = {"","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
                // The part after the dash is parsed to an index from 1 to 12; index 0 is unused.
                // For example, "-03" gives 3 and the label "Mar". A missing dash, a non-numeric
                // part or an out-of-range value falls back to the raw key.
                labels[idx] = months[Integer.parseInt(parts[1])];
            } catch (Exception ex) { labels[idx] = e.getKey(); }
            idx++;
        }

        BarDataSet dataSet = new BarDataSet(entries, "Orders");
        dataSet.setColor(ContextCompat.getColor(this, R.color.blue));
        dataSet.setValueTextColor(ContextCompat.getColor(this, R.color.blue));
        dataSet.setValueTextSize(9f);

        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.6f);
        chartTrend.setData(barData);
        chartTrend.getDescription().setEnabled(false);
        chartTrend.getLegend().setEnabled(false);
        // The chart is static: touch is turned off, so there is no zoom, drag or highlight.
        chartTrend.setTouchEnabled(false);
        chartTrend.setDrawGridBackground(false);
        chartTrend.getAxisRight().setEnabled(false);
        chartTrend.getAxisLeft().setTextSize(9f);
        chartTrend.getAxisLeft().setTextColor(0xFF666666);
        chartTrend.getAxisLeft().setDrawGridLines(false);

        XAxis xAxis = chartTrend.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps axis labels on whole bar indexes, so no label is repeated at a
        // fractional position.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(0xFF666666);

        chartTrend.animateY(600);
        chartTrend.invalidate();
    }

    private void makeCall(String contact) {
        if (contact.isEmpty()) return;
        // Keeps only digits and plus signs, so spaces and dashes in the stored contact do not
        // break the tel: URI.
        String number = contact.replaceAll("[^0-9+]", "");
        // ACTION_CALL needs CALL_PHONE. When it is not granted, the permission is requested and
        // this tap places no call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
        }
    }

    private void openWhatsApp(String contact) {
        if (contact.isEmpty()) return;
        // Keeps only digits, then swaps a leading 0 for the prefix 92; for example, a number
        // starting "0" followed by the rest keeps the rest after "92".
        String number = contact.replaceAll("[^0-9]", "");
        if (number.startsWith("0")) number = "92" + number.substring(1);
        try {
            // The link is first aimed at the WhatsApp app package. If starting it throws, for
            // example when that app is missing, the same link is opened without a package, so any
            // handler of the web URL can take it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number));
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number)));
        }
    }

    /**
     * The selected state of the two buttons always mirrors which of the two layouts is visible.
     */
    private void selectTab(boolean ordersSelected) {
        btnOrders.setSelected(ordersSelected);
        btnSales.setSelected(!ordersSelected);
        layoutOrders.setVisibility(ordersSelected ? View.VISIBLE : View.GONE);
        layoutSales.setVisibility(ordersSelected ? View.GONE : View.VISIBLE);
    }

    // ── Fetch ─────────────────────────────────────────────────────────────
    class FetchListTask extends AsyncTask<Void, Void, JSONObject> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityOrderHistory.this);
            progressDialog.setMessage("Loading history...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {

                long loggedInId = prefs.getUserID();
                // A missing customer falls back to id 0 rather than skipping the call.
                long doctorId   = doctor != null ? doctor.getDoctor_id() : 0;
                AppLog.Error("OrderHistory >>> calling API. loggedInId=" + loggedInId + " doctorId=" + doctorId);
                ApiHelper api = new ApiHelper(ActivityOrderHistory.this);
                JSONObject response=api.getCustomerOrderList(
                                loggedInId, doctorId);
                AppLog.Error("OrderHistory >>> raw response: " + response.toString());
                return response;
            } catch (Exception e) {
                AppLog.Error("OrderHistory >>> EXCEPTION: " + e.getClass().getSimpleName() + " — " + e.getMessage());
                e.printStackTrace();  // ← full stack trace

                // null marks a failure, which onPostExecute turns into a toast while leaving the
                // lists as they were.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            if (progressDialog.isShowing()) progressDialog.dismiss();

            if (response == null) {
                AppToast.Show(ActivityOrderHistory.this, "Failed to load history");
                return;
            }

            AppLog.Error("OrderHistory response: " + response.toString());

            // Both lists come from the same response, so orders and sales always reflect one
            // fetch.
            orderList = CustomerOrderParser.parseOrders(response);
            saleList = CustomerOrderParser.parseSales(response);

            listOrders.setAdapter(new OrderListAdapter());
            listSales.setAdapter(new SaleListAdapter());

            // Drawn after orderList is replaced, since the monthly totals are built only from
            // orders.
            renderTrendChart();
        }
    }

    // ── Order Adapter ─────────────────────────────────────────────────────
    class OrderListAdapter extends BaseAdapter {
        private final DecimalFormat fmt = new DecimalFormat("#,##0.00");

        @Override public int getCount() { return orderList.size(); }
        @Override public Object getItem(int pos) { return orderList.get(pos); }

        @Override public long getItemId(int pos) { return pos; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView is inflated; otherwise the recycled row is reused, and all four
            // fields below are rewritten each time.
            if (convertView == null)
                convertView = LayoutInflater.from(ActivityOrderHistory.this)
                        .inflate(R.layout.cell_order_history_item, parent, false);

            CustomerOrder item = orderList.get(position);

            ((TextView) convertView.findViewById(R.id.txtCustomerName)).setText(item.getCustomerName().isEmpty() ? "—" : item.getCustomerName());
            ((TextView) convertView.findViewById(R.id.txtOrderDate)).setText(item.getOrderDate().isEmpty() ? "—" : item.getOrderDate());
            ((TextView) convertView.findViewById(R.id.txtOrderAmount)).setText("Rs. " + fmt.format(item.getTotalAmount()));
            ((TextView) convertView.findViewById(R.id.txtOrderSubInfo)).setText("Order ID: " + item.getOrderId());

            return convertView;
        }
    }

    // ── Sale Adapter ──────────────────────────────────────────────────────
    class SaleListAdapter extends BaseAdapter {
        private final DecimalFormat fmt = new DecimalFormat("#,##0.00");

        @Override public int getCount() { return saleList.size(); }
        @Override public Object getItem(int pos) { return saleList.get(pos); }
        @Override public long getItemId(int pos) { return pos; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityOrderHistory.this)
                        .inflate(R.layout.cell_order_history_item, parent, false);
            }

            // Sale rows reuse the order cell layout but never set txtCustomerName, so that view
            // keeps whatever text the layout gives it.
            CustomerSale item = saleList.get(position);

            ((TextView) convertView.findViewById(R.id.txtOrderDate))
                    .setText(item.getDate().isEmpty() ? "—" : item.getDate());
            ((TextView) convertView.findViewById(R.id.txtOrderAmount))
                    .setText("Rs. " + fmt.format(item.getTotalAmount()));
            ((TextView) convertView.findViewById(R.id.txtOrderSubInfo))
                    .setText("Sale ID: " + item.getSalesMasterId());

            return convertView;
        }
    }
}
