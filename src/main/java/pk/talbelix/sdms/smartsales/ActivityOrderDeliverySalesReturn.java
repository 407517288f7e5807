/*
 * Shows the sale-return lines stored under one or more delivery-sales master ids, and saves the
 * quantities the user enters back to the database. onCreate reads the ids from the launching
 * intent and starts a background task. The task shows a blocking progress dialog, loads the detail
 * rows, binds them to the list adapter and shows the first row's total. Saving reads the rows from
 * the adapter's static list, maps each detail id to its taken quantity, writes them together with
 * the total on screen, and closes the screen.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pk.talbelix.sdms.smartsales.adapters.ListViewDeliverSalesRetAdapter;
import pk.talbelix.sdms.smartsales.bean.DeliverySalesDetail;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesMasterDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ActivityOrderDeliverySalesReturn extends Activity implements View.OnClickListener {

    // Variables
    public static Context context;
    /**
     * String from the MASTER_ID extra, passed unchanged to getDeliverySalesDetail; when launched
     * from ActivityOrderDeliveryTask it is a bracketed id list, for example (3,5).
     */
    private String masterId = "";
    private int doctorId = 0;
    private TextView lblTitle, lblTotalAmount, lblDiscountAmount;
    private Button btnSave;
    private ListView listViewSalesReturn;
    private ListViewDeliverSalesRetAdapter listViewDeliverSalesRetAdapter;
    private DeliverySalesDetailDBML deliverySalesDetailDBML;
    private DeliverySalesMasterDBML deliverySalesMasterDBML;

    // Overridden Methods
    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_order_delivery_sales);
        context = this;

        lblTitle = (TextView) findViewById(R.id.title);
        lblTitle.setText("SALE RETURN");

        deliverySalesMasterDBML = new DeliverySalesMasterDBML(this);
        deliverySalesDetailDBML = new DeliverySalesDetailDBML(this);

        listViewSalesReturn = (ListView) findViewById(R.id.listViewSalesReturn);
        lblTotalAmount = (TextView) findViewById(R.id.lblTotalAmount);
        lblDiscountAmount = (TextView) findViewById(R.id.lblDiscountAmount);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        // getStringExtra gives null when the extra is absent, and that null is then handed to the
        // load task; DOCTOR_ID falls back to 0.
        masterId = getIntent().getStringExtra("MASTER_ID");
        doctorId = getIntent().getIntExtra("DOCTOR_ID",0);

        // Loading runs off the main thread, so the adapter stays null until onPostExecute finishes
        // with at least one row.
        MyAsyncTaskGetDeliverySalesDetail myAsyncTaskGetDeliverySalesDetail = new MyAsyncTaskGetDeliverySalesDetail();
        myAsyncTaskGetDeliverySalesDetail.execute(masterId);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only if it still points at this instance, because a newer
        // instance may already have stored itself in its own onCreate.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    /**
     * Copies the adapter's running total into the total label when it is above zero; otherwise
     * both labels reset to 0.0. The adapter must already exist, which only happens after a
     * non-empty load.
     */
    public void reloadOrderList() {
        if (listViewDeliverSalesRetAdapter.total > 0) {
            String p = "" + listViewDeliverSalesRetAdapter.total;
            lblTotalAmount.setText(p);
        } else {
            lblTotalAmount.setText("0.0");
            lblDiscountAmount.setText("0.0");
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnSave:
                HashMap<Integer,String> hashMap = new HashMap<Integer, String>();
                // The rows are read from the adapter's static list, not from a field of this
                // activity, so they reflect any quantities the adapter has changed.
                ArrayList<DeliverySalesDetail> deliverySalesDetailArrayList = ListViewDeliverSalesRetAdapter.deliverySalesDetailArrayList;
                for (DeliverySalesDetail deliverySalesDetail: deliverySalesDetailArrayList) {
                    AppLog.Error("Products ----------"," detailId: "+deliverySalesDetail.getDetailId()+" "+deliverySalesDetail.getProductName()+": "+deliverySalesDetail.getTakenQuantity());
                    // Keys are detail ids, so a repeated id keeps only the last quantity seen.
                    hashMap.put(deliverySalesDetail.getDetailId(),deliverySalesDetail.getTakenQuantity());
                }
                // The total is taken as the label's current text: either the first row's stored
                // total or the value set later by reloadOrderList.
                deliverySalesDetailDBML.updateDeliverySalesDetaill(hashMap,lblTotalAmount.getText().toString());
                finish();
                break;
            default:
                break;
        }
    }

    //Asynchronous Task Class to Get sales return detail of right customer
    private class MyAsyncTaskGetDeliverySalesDetail extends AsyncTask<String, Void, ArrayList<DeliverySalesDetail>> {

        /**
         * The dialog is tied to this activity. The constructor makes it impossible to dismiss by
         * touch or back, so only onPostExecute closes it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityOrderDeliverySalesReturn.this);
        private ArrayList<DeliverySalesDetail> deliverySalesDetailArrayList;

        public MyAsyncTaskGetDeliverySalesDetail() {
            progressDialog.setMessage("Loading..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<DeliverySalesDetail> doInBackground(String... params) {
            deliverySalesDetailArrayList = new ArrayList<>();
            deliverySalesDetailArrayList = deliverySalesDetailDBML.getDeliverySalesDetail(params[0]);
            return deliverySalesDetailArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<DeliverySalesDetail> deliverySalesDetailArrayList) {
            super.onPostExecute(deliverySalesDetailArrayList);

            // With rows, builds the adapter, binds it and shows the first row's total. With none,
            // only the dialog is dismissed, so the list stays empty and the adapter null.
            if (deliverySalesDetailArrayList.size() > 0) {
                progressDialog.dismiss();
                listViewDeliverSalesRetAdapter = new ListViewDeliverSalesRetAdapter(ActivityOrderDeliverySalesReturn.this, deliverySalesDetailArrayList);
                listViewSalesReturn.setAdapter(listViewDeliverSalesRetAdapter);
                listViewDeliverSalesRetAdapter.notifyDataSetChanged();
                lblTotalAmount.setText(deliverySalesDetailArrayList.get(0).getTotalAmount());
            } else {
                progressDialog.dismiss();
            }
        }
    }
}
