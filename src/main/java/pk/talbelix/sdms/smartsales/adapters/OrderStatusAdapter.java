/*
 * Shows previous orders as rows with customer name, sync time and a spinner of order statuses, and
 * writes a new status to the database when the user picks one. Each spinner is filled from the
 * order_status string array and starts at the index equal to the order's status value. A selection
 * builds a record of customer, order, sync time and status. An AsyncTask saves that record to the
 * prev_order_status table off the UI thread. It then refreshes this adapter and asks the fragment
 * tagged previous_order to reload its list.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Order;
import pk.talbelix.sdms.smartsales.bean.OrderStatus;
import pk.talbelix.sdms.smartsales.dbml.DatabaseHandler;
import pk.talbelix.sdms.smartsales.fragments.PreviousOrderFragment;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class OrderStatusAdapter extends BaseAdapter {

	private final Context ctx;
	private final int res;
	private ArrayList<Order> doctorsList = new ArrayList<>();
	/**
	 * Reloaded from resources on every bind and shared by the spinner adapter built in that bind.
	 */
	private String[] taskStatusArray = null;

	/**
	 * Used after a save to find the fragment tagged previous_order.
	 */
	FragmentManager fragmentManager;
	private final DatabaseHandler dbHandler;
	private final LayoutInflater mInflater;
	public class ViewHolder {
		Spinner spinnerStatus;
		TextView txtTitle,txtSyncDate;

	}

	public OrderStatusAdapter(Context context, int grid,
							  ArrayList<Order> list, FragmentManager fragmentManager) {
		this.ctx = context;
		this.doctorsList = list;
		this.res = grid;
		this.fragmentManager=fragmentManager;
		this.dbHandler = new DatabaseHandler(this.ctx);
		this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.doctorsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so orders cannot be read back through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// row starts null and convertView is not read, so every bind inflates a new row and the
		// tag branch below is not reached.
		View row = null;
		final OrderStatusAdapter.ViewHolder holder;
		if (row == null) {
			holder = new OrderStatusAdapter.ViewHolder();
			row = mInflater.inflate(R.layout.cell_order_status_item, null);
			holder.txtTitle = row.findViewById(R.id.txtCustomerName);
			holder.txtSyncDate = row.findViewById(R.id.txtSyncTime);
			holder.spinnerStatus = row.findViewById(R.id.spinnerStatus);
			row.setTag(holder);
		} else {
			holder=(ViewHolder)row.getTag();
		}


		final Order item = this.doctorsList.get(position);
		holder.txtTitle.setText(Common.formatTextFieldsCamelCase(
				item.getCustomerName(), this.ctx, R.string.empty));
		holder.txtSyncDate.setText(item.getSyncTime());
		taskStatusArray = this.ctx.getResources().getStringArray(
				R.array.order_status);

		// Only getView is overridden, so the closed spinner shows its label in bold red on grey
		// while dropdown rows keep the default look from getDropDownView.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.ctx,
				R.layout.cell_spinner_status_text, taskStatusArray) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				view = super.getView(position, convertView, parent);
				TextView textView = view.findViewById(R.id.txt_template);
				textView.setTextColor(ctx.getResources().getColor(
						R.color.red_title));
				textView.setBackgroundColor(ctx.getResources().getColor(
						R.color.grey_curve));
				textView.setTypeface(null, Typeface.BOLD);
				return view;
			}

		};

		holder.spinnerStatus.setAdapter(adapter);
        AppLog.Error("Index: "+item.getStatus()+" | "+OrderStatus.fromInteger(item.getStatus()));
        // The status value is used directly as the array index, so status 2 selects the third
        // label; passing false skips the selection animation.
        holder.spinnerStatus.setSelection(item.getStatus(),false);
		final ViewHolder selectedHolder=holder;
		holder.spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each pick writes a full record keyed by this row's order, not just the new
				// status.
				if(selectedHolder.spinnerStatus.getSelectedItem()!=null){
					AppLog.Error("Selected: "+selectedHolder.spinnerStatus.getSelectedItem()+" | "+item.getCustomerId()+" | "+item.getOmId());
					final ContentValues cvOrder = new ContentValues();
					cvOrder.put("customer_id",item.getCustomerId());
					cvOrder.put("om_id",item.getOmId());
					cvOrder.put("sync_time",item.getSyncTime());
					// The chosen label is turned back into a status through OrderStatus.fromString
					// before it is stored.
					cvOrder.put("status", OrderStatus.fromString(selectedHolder.spinnerStatus.getSelectedItem().toString()));
					new asyncUpdateOrderStatus().execute(cvOrder);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		return row;
	}

	/**
	 * Runs the database write on a background thread and handles the outcome on the UI thread.
	 */
	class asyncUpdateOrderStatus extends AsyncTask<ContentValues, Void, Long> {

		private long updateItem=-1;

		@Override
		protected Long doInBackground(ContentValues... params) {
			updateItem = dbHandler.insertUpdateRecordByCustomerId(params[0],
					"prev_order_status");
			return updateItem;
		}
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Any result other than -1 takes the success path, so a result of 0 counts as success
			// as well.
			if (result != -1 || result >0) {
				notifyDataSetChanged();
				// The fragment is looked up by tag when the write finishes; if none is registered
				// under that tag, only an error is logged.
				PreviousOrderFragment leftMenuFragment = ((PreviousOrderFragment) fragmentManager
						.findFragmentByTag("previous_order"));
				if (leftMenuFragment != null) {
					leftMenuFragment.reloadOrderList();
					AppLog.Error("Success fragment");
				} else {
					AppLog.Error("error fragment");
				}
			}else {
				AppLog.Error("Error Occurred Updating ");
			}
		}
	}

}
