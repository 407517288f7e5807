/*
 * Loads the detail rows of one delivery master in the background and lists them through
 * ListViewDeliverProductAdapter, where given quantities and reasons are edited. Save refuses to
 * proceed while any row delivered short lacks a reason, then writes each row's given quantity and
 * reason code plus the displayed total in one call and closes the screen. The running instance is
 * published through the static context field for as long as it lives.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import pk.talbelix.sdms.smartsales.adapters.ListViewDeliverProductAdapter;
import pk.talbelix.sdms.smartsales.bean.DeliveryDetail;
import pk.talbelix.sdms.smartsales.dbml.DeliveryDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliveryMasterDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityOrderDeliveryProduct extends Activity implements View.OnClickListener {

	/**
	 * Static handle to the live instance; onDestroy clears it only if it still points here, so an
	 * older instance's teardown cannot unset a newer one.
	 */
	public static Context context;
	private ListViewDeliverProductAdapter deliverProductAdapter;
	private DeliveryDetailDBML deliveryDetailDBML;
	private DeliveryMasterDBML deliveryMasterDBML;

	private DecimalFormat decimalFormat;

	private ListView listViewProduct;
    private TextView emptyTask, lblTotalAmount, lblTargetAmount, lblTitle;
	private Button btnSave;
	/**
	 * Selects which delivery's detail rows are loaded.
	 */
	private int masterId = 0;
    private int doctorId = 0;

	@Override
	protected void onCreate(Bundle savedInstanseState) {
		super.onCreate(savedInstanseState);
		setContentView(R.layout.activity_order_delivery_product);

		context = this;

		lblTitle = (TextView) findViewById(R.id.title);
		lblTitle.setText("SALE");
		listViewProduct = (ListView) findViewById(R.id.listViewProduct);

		emptyTask = (TextView) findViewById(R.id.emptyTask);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		lblTotalAmount = (TextView) findViewById(R.id.lblTotalAmount);
		lblTargetAmount = (TextView) findViewById(R.id.lblDiscountAmount);

		deliveryMasterDBML = new DeliveryMasterDBML(this);
		deliveryDetailDBML = new DeliveryDetailDBML(this);

		masterId = getIntent().getIntExtra("MASTER_ID", 0);
        doctorId = getIntent().getIntExtra("DOCTOR_ID", 0);
        new MyAsyncTaskGetDeliveryDetail().execute(masterId);
	}

	@Override
	protected void onDestroy() {
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows the adapter's running total, e.g. 1250.5 becomes "1250.5"; a total of zero or less
	 * resets both the total and target labels to "0.0".
	 */
	public void reloadOrderList() {
		if(deliverProductAdapter.total > 0) {
			String totalDeliveryAmonunt = "" + deliverProductAdapter.total;
			lblTotalAmount.setText(totalDeliveryAmonunt);
		}
		else {
			lblTotalAmount.setText("0.0");
			lblTargetAmount.setText("0.0");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			/* Validate: every item delivered short of its ordered quantity must
			   carry a reason. Refuse save until satisfied. */
			if (deliverProductAdapter != null && deliverProductAdapter.hasMissingReason()) {
				AppToast.Show(this,
						"Please select a reason for every product delivered short of the ordered quantity.");
				return;
			}

			/* Collect the given quantity and reason code of each detail row by detail id. */
			HashMap<Integer, String> detailsList = new HashMap<Integer, String>();
			HashMap<Integer, String> reasonsList = new HashMap<Integer, String>();
			// Reads the adapter's static list, so the edited values are saved rather than a fresh
			// database copy; if a detail id repeats, the last row's values win.
			for (DeliveryDetail deliveryDetail : ListViewDeliverProductAdapter.deliveryDetailArrayList) {
				AppLog.Error("Products ----------", " detailId: " + deliveryDetail.getDetailId() + " " + deliveryDetail.getProdName() + ": " + deliveryDetail.getGivenQuantity());
				detailsList.put(deliveryDetail.getDetailId(), deliveryDetail.getGivenQuantity());
				reasonsList.put(deliveryDetail.getDetailId(), deliveryDetail.getReasonCode());
			}
			// The total is whatever text the label shows, as set by the load or by
			// reloadOrderList.
			deliveryDetailDBML.updateDeliveryDetaill(detailsList, lblTotalAmount.getText().toString(), reasonsList);
			finish();
			break;
		}
	}

	/**
	 * Fetches the detail rows for the given master id in the background and binds them to the list
	 * once loaded.
	 */
	private class MyAsyncTaskGetDeliveryDetail extends AsyncTask<Integer, Void, ArrayList<DeliveryDetail>> {

		private final ProgressDialog progressDialog = new ProgressDialog(ActivityOrderDeliveryProduct.this);
		private ArrayList<DeliveryDetail> deliveryDetailArrayList;

		public MyAsyncTaskGetDeliveryDetail() {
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
		protected ArrayList<DeliveryDetail> doInBackground(Integer... params) {

			deliveryDetailArrayList = new ArrayList<DeliveryDetail>();
			deliveryDetailArrayList = deliveryDetailDBML.getDeliveryDetail(params[0]);

			return deliveryDetailArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<DeliveryDetail> deliveryDetailArrayList) {
			super.onPostExecute(deliveryDetailArrayList);
			progressDialog.dismiss();

			// With no rows, no adapter is created and the empty message is shown instead.
			if (deliveryDetailArrayList.size() > 0) {
				deliverProductAdapter = new ListViewDeliverProductAdapter(ActivityOrderDeliveryProduct.this, deliveryDetailArrayList);
				listViewProduct.setAdapter(deliverProductAdapter);
				deliverProductAdapter.notifyDataSetChanged();
				// Both amounts are taken from the first row only; the target label is bound to the
				// lblDiscountAmount view.
				lblTargetAmount.setText(deliveryDetailArrayList.get(0).getAmount());
				lblTotalAmount.setText(deliveryDetailArrayList.get(0).getTotalAmount());
			} else {
				progressDialog.dismiss();
				emptyTask.setVisibility(View.VISIBLE);
				AppToast.Show(ActivityOrderDeliveryProduct.this, "Products not found");
			}
		}
	}
}
