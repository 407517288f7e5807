/*
 * Binds daily-route entries to list rows. Each row shows a name, a clinic address, a status ribbon
 * coloured from the visit type, an optional assigned date and a call button that dials the entry's
 * contact. Rows come either from a list kept as given or from the values of a map. The filter
 * swaps that backing list: a non-empty query runs an autocomplete lookup in ManualRouteDBML for
 * the stored user ID, and an empty one reloads the user's full manual route list. Construction
 * reads the user ID from preferences and registers a call-state listener with the telephony
 * service.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.TaskStatus;
import pk.talbelix.sdms.smartsales.dbml.ManualRouteDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.PhoneCallListener;
import pk.talbelix.sdms.smartsales.utilities.ui.StatusRibbon;

public class ManualRouteAdapter extends BaseAdapter implements
		Filterable {

	private final Context ctx;
	private final int res;
	/**
	 * Backing rows for every count, item and view call; the filter replaces this reference instead
	 * of editing the list in place.
	 */
	private ArrayList<DailyRoute> doctorsList = new ArrayList<>();
	private final ManualRouteDBML prodDB;
	private final long userId;
	private final PreferencesHandler prefs;
	/**
	 * Cleaned number from the most recent call tap; each click overwrites it before dialing.
	 */
	private String contactNo = "";
	/**
	 * When true the assigned-date line is hidden; when false each row shows its formatted route
	 * date.
	 */
	private boolean isDoctorFragmentEnabled = false;

	public ManualRouteAdapter(Context context, int grid,
			ArrayList<DailyRoute> list, boolean status) {
		this.ctx = context;
		// Keeps the caller's list object itself, so later changes to it appear once the adapter is
		// notified.
		this.doctorsList = list;
		this.res = grid;
		this.prefs = new PreferencesHandler(this.ctx);
		this.userId = prefs.getUserID();
		this.prodDB = new ManualRouteDBML(this.ctx);
		initPhoneCallSettings();
		isDoctorFragmentEnabled = status;
	}

	public ManualRouteAdapter(Context context, int grid,
							  HashMap<Integer, DailyRoute> list, boolean status) {
		this.ctx = context;
		this.res = grid;
		this.prefs = new PreferencesHandler(this.ctx);
		this.userId = prefs.getUserID();
		this.prodDB = new ManualRouteDBML(this.ctx);
		initPhoneCallSettings();
		isDoctorFragmentEnabled = status;
		// Row order follows the map's iteration order, which for a HashMap is not guaranteed to
		// follow key order.
		for (Map.Entry<Integer, DailyRoute> item : list.entrySet()) {
			doctorsList.add(item.getValue());
		}
	}

	@Override
	public int getCount() {
		return this.doctorsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.doctorsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so item IDs cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// Inflation and view lookup happen only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (row == null) {
			// The context is cast to Activity, so the adapter must be built with an Activity
			// context or this throws ClassCastException.
			LayoutInflater inflater = ((Activity) this.ctx).getLayoutInflater();
			row = inflater.inflate(this.res, parent, false);
			holder = new ViewHolder();

			holder.txtTitle = row.findViewById(R.id.txtDrName);
			holder.txtAddress = row.findViewById(R.id.txtDrAddress);
			// Selected state is set once at inflation, so recycled rows keep it without resetting
			// it on each bind.
			holder.txtAddress.setSelected(true);
			holder.imgCall = row.findViewById(R.id.btnCall);
			holder.statusRibbon = row.findViewById(R.id.task_status_bar);
			holder.txtDateAssigned = row.findViewById(R.id.txtDateAssigned);
			holder.txtDateAssigned.setSelected(true);
			holder.txtDateAssigned.setVisibility(View.GONE);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final DailyRoute item = this.doctorsList.get(position);

		holder.txtTitle.setText(Common.formatTextFieldsCamelCase(
                item.getDocName(), this.ctx, R.string.empty));
		holder.txtAddress.setText(Common.formatTextFieldsCamelCase(
                item.getDocClinicAdd(), this.ctx, R.string.empty));
		// Visibility is set on every bind instead of relying on the inflated state, so a recycled
		// row never carries over another binding's setting.
		if(!isDoctorFragmentEnabled){
			holder.txtDateAssigned.setVisibility(View.VISIBLE);
			holder.txtDateAssigned.setText(Common.formatTextFields(Common.parseDate(item.getRouteDate()), this.ctx, R.string.empty));
		}
		else {
			holder.txtDateAssigned.setVisibility(View.GONE);
		}
		AppLog.Error("Visit Status of "+position+Common.isSimExists(ctx)+" | "+TaskStatus.fromInteger(item.getVisit_type()).toString()+" | "+item.getVisit_type());
		// The visit type integer is mapped through TaskStatus, and the resulting name chooses the
		// ribbon background.
		StatusRibbon.setTaskStatusRibbonBackground(TaskStatus.fromInteger(item.getVisit_type()).toString(),holder.statusRibbon, this.ctx);
		// The call button is hidden when the contact is blank or no SIM is ready.
		// A null contact throws on trim().
		if (item.getDocContact().trim().isEmpty() || !Common.isSimExists(ctx)) {
			holder.imgCall.setVisibility(View.GONE);

		} else {
			holder.imgCall.setVisibility(View.VISIBLE);
		}
		// A fresh listener is attached on every bind, so a recycled row dials the contact of the
		// item it now shows, not the one it was created for.
		holder.imgCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.Debug(position + "");
				AppLog.Debug("Contact: " + item.getDocContact());
				// Keeps only digits, plus signs and underscores, so "+92 (300) 123" becomes "+92300123".
				contactNo = item.getDocContact().replaceAll("[^0-9+_]",
						"");
				// ACTION_CALL places the call directly instead of opening the dialer and needs the
				// CALL_PHONE permission; without it startActivity throws SecurityException.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + contactNo));
				ctx.startActivity(callIntent);
			}
		});

		return row;
	}


	@Override
	public Filter getFilter() {
		// A new Filter is built on each call. performFiltering runs on a worker thread, and
		// publishResults runs on the UI thread, where the list swap and notify happen.
		return new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				AppLog.Debug("**** PUBLISHING RESULTS for: "
						+ constraint);
				// A null values field leaves the current list in place, while an empty list still
				// replaces it.
				if (results != null && results.values != null) {
					doctorsList = (ArrayList<DailyRoute>) results.values;
				}
				// Zero matches invalidate the data set instead of just reporting a change.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				AppLog.Debug("**** PERFORM FILTERING for: "
						+ constraint);
				FilterResults filterResults = new FilterResults();
				// Starts from the current list, which is what gets published if reloading the full
				// list fails.
				ArrayList<DailyRoute> list = doctorsList;

				// Any non-empty query, even a single character, goes to the database autocomplete
				// lookup.
				if (constraint.length() > 0) {
					try {
						// If the query throws, an empty result is published.
						list = prodDB
								.retrieveAutoComplete(constraint.toString(),
										userId);
					} catch (Exception e) {
						AppLog.Debug(e.getMessage());
						list = new ArrayList<>();
					}
					filterResults.values = list;
					filterResults.count = list.size();
				} else {
					// If this reload throws, only the message is logged and the previous list is
					// republished with its own size.
					try {
						list = prodDB.fetchManualRouteList(userId, -1);
					} catch (Exception e) {
						AppLog.Debug(e.getMessage());
					}
					filterResults.values = list;
					filterResults.count = list.size();
				}

				return filterResults;
			}
		};
	}

	/**
	 * Each adapter construction registers a new PhoneCallListener for call-state events; nothing
	 * here unregisters it.
	 */
	private void initPhoneCallSettings() {
		PhoneCallListener phoneListener = new PhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) this.ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Caches a row's child views in its tag so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView txtTitle, txtAddress,txtDateAssigned;
		View statusRibbon;
		ImageView imgCall;
	}

}
