/*
 * Binds daily route entries to recycled card views in a ListView. Each card is styled by its task
 * status, its distance and a days-since-last-order figure. The constructors fill doctorsList, read
 * the user id and load two lookups from Doctors: order age per doctor id and the set of unsynced
 * ids. They also register a call-state listener. getView reads doctorsList, and the Filter
 * replaces it, either with autocomplete results or with a fresh daily route fetched for the
 * current location. Delete, history and check-in taps go to OnDoctorMenuClickListener, while call
 * and update taps start activities directly.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import pk.talbelix.sdms.smartsales.ActivityCustomerUpdate;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.TaskStatus;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.PhoneCallListener;
import pk.talbelix.sdms.smartsales.utilities.ui.StatusRibbon;

/**
 * The context passed in must be an Activity, because getView casts it to one to get a
 * LayoutInflater.
 */
public class DoctorTaskAdapter extends BaseAdapter implements Filterable {
	private final Context ctx;
	private final long userId;
	/**
	 * The first constructor stores the caller's list reference rather than a copy, so the caller
	 * and the adapter share its contents until a filter result replaces the field.
	 */
	private ArrayList<DailyRoute> doctorsList = new ArrayList<>();
	private EmployeeDBML employeeDBML;
	private final Doctors prodDB;
	private final int res;
	private final PreferencesHandler prefs;
	/**
	 * Overwritten on every call tap with the digits that were last dialled.
	 */
	private String contactNo = "";
	private final OnDoctorMenuClickListener menuClickListener;
	private boolean isDoctorFragmentEnabled = false;
	/**
	 * Maps a doctor id to the number of days since that doctor's last order. It is loaded once in
	 * the constructor and is not reloaded when the filter swaps the list. If the query throws, the
	 * map stays empty.
	 */
	private HashMap<Integer, Integer> outletHealthMap = new HashMap<Integer, Integer>();
	/**
	 * Ids whose rows show the offline badge, loaded once in the same way as outletHealthMap.
	 */
	private HashSet<Integer> unsyncedDoctorIds = new HashSet<Integer>();

	/**
	 * Each callback receives the tapped item and its position in doctorsList as it stood when the
	 * row was bound, which may be a filtered list.
	 */
	public interface OnDoctorMenuClickListener {
		void onDeleteClicked(DailyRoute item, int position);
		void onHistoryClicked(DailyRoute item, int position);
		void onCheckInClicked(DailyRoute item, int position);
	}

	/**
	 * Holds the child views found once at inflation and stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	static class ViewHolder {
        TextView txtTitle, txtDistance, txtAddress, txtDateAssigned;
        TextView txtLastOrder, txtOrderStatus;
        ImageView imgCall, customerImage, btnMenu;
        View statusRibbon;
        LinearLayout cardView, lastOrderBox;
        TextView txtUrgencyTag;

        LinearLayout alertBanner;
        TextView txtAlertBanner;
        View statusDot;
        TextView txtBookBtn;
        TextView txtStatusStat;
        LinearLayout layoutStatusBadge;
        TextView txtAvatar;
        LinearLayout btnHistory, btnCheckIn;
        MaterialCardView card;
        ImageView imgCheckInIcon;
        TextView txtCheckInLabel;
        TextView txtOfflineBadge;
	}

	// Constructor accepting a list
	public DoctorTaskAdapter(Context context, int res, ArrayList<DailyRoute> list, boolean isDoctorFragmentEnabled, OnDoctorMenuClickListener menuClickListener) {
        this.ctx = context;
		this.doctorsList = list;
		this.res = res;
        prefs = new PreferencesHandler(ctx);
        userId = prefs.getUserID();
        prodDB = new Doctors(ctx);
        this.menuClickListener = menuClickListener;
		this.isDoctorFragmentEnabled = isDoctorFragmentEnabled;
		// These calls must come after prodDB is assigned, because both loaders query it.
		loadOutletHealthMap();
		loadUnsyncedDoctorIds();
		initPhoneCallSettings();
	}

	public DoctorTaskAdapter(Context context, int resId, HashMap<Integer, DailyRoute> list, boolean isDoctorFragmentEnabled, OnDoctorMenuClickListener menuClickListener) {
		this.ctx = context;
		this.res = resId;
		prefs = new PreferencesHandler(ctx);
		userId = prefs.getUserID();
		prodDB = new Doctors(ctx);
		this.isDoctorFragmentEnabled = isDoctorFragmentEnabled;
		this.menuClickListener = menuClickListener;
		loadOutletHealthMap();
		loadUnsyncedDoctorIds();
		initPhoneCallSettings();
		// Values are appended in the map's iteration order, which a HashMap does not tie to key
		// order.
		for (Map.Entry<Integer, DailyRoute> item : list.entrySet()) {
			doctorsList.add(item.getValue());
		}
	}
	
	@Override
	public int getCount() {
		return doctorsList.size();
	}

	@Override
	public Object getItem(int position) {
		return doctorsList.get(position);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, and this is the id that the card click passes to
		// performItemClick.
		return 0;
	}

	@Override
	public View getView(final int position, View container, final ViewGroup parent) {
		View mView = container;
		ViewHolder vh;

		if (mView == null) {
			// A context that is not an Activity throws ClassCastException here on the first
			// inflation.
			LayoutInflater li = ((Activity) ctx).getLayoutInflater();
			mView = li.inflate(res, parent, false);
			vh = new ViewHolder();

			vh.txtTitle = mView.findViewById(R.id.txtDrName);
			vh.txtDistance = mView.findViewById(R.id.txtDistance);
			vh.txtDistance.setVisibility(View.VISIBLE);

			vh.txtAddress = mView.findViewById(R.id.txtDrAddress);
			vh.txtAddress.setSelected(true);
			vh.imgCall = mView.findViewById(R.id.btnCall);
			vh.statusRibbon = mView.findViewById(R.id.task_status_bar);
			vh.txtDateAssigned = mView.findViewById(R.id.txtDateAssigned);
			vh.txtDateAssigned.setSelected(true);
			vh.txtDateAssigned.setVisibility(View.GONE);
			vh.txtLastOrder = mView.findViewById(R.id.txtlastorder);
			vh.customerImage = mView.findViewById(R.id.customerImage);
			vh.txtOrderStatus = mView.findViewById(R.id.txtorderstatus);
			vh.cardView = mView.findViewById(R.id.DoctorList);
			vh.btnMenu = mView.findViewById(R.id.btnMenu);

			vh.txtAvatar = mView.findViewById(R.id.txtAvatar);
			vh.txtUrgencyTag = mView.findViewById(R.id.txtUrgencyTag);
			vh.alertBanner = mView.findViewById(R.id.layoutAlertBanner);
			vh.txtAlertBanner = mView.findViewById(R.id.txtAlertBanner);
			vh.statusDot = mView.findViewById(R.id.viewStatusDot);
			vh.txtBookBtn = mView.findViewById(R.id.txtBookBtn);
			vh.txtStatusStat = mView.findViewById(R.id.txtStatusStat);
			vh.layoutStatusBadge = mView.findViewById(R.id.layoutStatusBadge);
			vh.btnHistory = mView.findViewById(R.id.btnHistory);
			vh.card = mView.findViewById(R.id.cardStoreItem);
			// Assumes the last-order text sits directly inside a LinearLayout; that parent is the
			// box tinted by order age further down.
			vh.lastOrderBox = (LinearLayout) vh.txtLastOrder.getParent();
			vh.btnCheckIn = mView.findViewById(R.id.btnCheckIn);
			vh.imgCheckInIcon = mView.findViewById(R.id.imgCheckInIcon);
			vh.txtCheckInLabel = mView.findViewById(R.id.txtCheckInLabel);
			vh.txtOfflineBadge = mView.findViewById(R.id.txtOfflineBadge);

			mView.setTag(vh);
		} else {
			vh = (ViewHolder) mView.getTag();
		}

		final View finalMView = mView;
		final DailyRoute item = doctorsList.get(position);

		vh.txtTitle.setText(Common.formatTextFieldsCamelCase(item.getDocName(), ctx, R.string.empty));
		double dist = item.getDistance();
		vh.txtDistance.setText(Html.fromHtml("<b>Distance: </b>" + dist + " KM"));
		// Inclusive thresholds: 0.1 km takes the first colour, 0.3 km takes the second, and 1.2 km
		// takes the third.
		if (dist <= 0.1)
			vh.txtDistance.setTextColor(0xFF2E7D32);
		else if (dist <= 0.5)
			vh.txtDistance.setTextColor(0xFFF57F17);
		else
			vh.txtDistance.setTextColor(0xFFC62828);
		vh.txtAddress.setText(Common.formatTextFieldsCamelCase(item.getDocClinicAdd(), ctx, R.string.empty));
		// The flag is fixed for the adapter's life. When it is set the row shows distance,
		// otherwise it hides distance and shows the parsed route date.
		if (!isDoctorFragmentEnabled) {
			vh.txtDistance.setVisibility(View.GONE);
			vh.txtDateAssigned.setVisibility(View.VISIBLE);
			vh.txtDateAssigned.setText(Common.formatTextFields(Common.parseDate(item.getRouteDate()), ctx, R.string.empty));
		} else {
			vh.txtDateAssigned.setVisibility(View.GONE);
		}

		StatusRibbon.setTaskStatusRibbonBackground(TaskStatus.fromInteger(item.getVisit_type()).toString(), vh.statusRibbon, ctx);
		// The call icon is enabled only when the contact is non-blank and a SIM is present. The
		// else branch leaves its visibility as the layout or an earlier row set it.
		if (!item.getDocContact().trim().isEmpty() && Common.isSimExists(ctx)) {
			vh.imgCall.setVisibility(View.VISIBLE);
			vh.imgCall.setEnabled(true);
		} else {
			vh.imgCall.setEnabled(false);
		}

		vh.txtLastOrder.setText(Common.formatTextFieldsCamelCase(item.getLast_order(), ctx, R.string.empty));
		vh.txtOrderStatus.setText(String.valueOf(TaskStatus.fromInteger(item.getVisit_type())));

		// Last order colour by days
		Integer daysAgo = outletHealthMap.get(item.getDoctor_id());
		// Inclusive day bands: 7 days takes the first style, 30 takes the second and 31 takes the
		// third. A doctor with no entry in the map gets the same style as over 30.
		if (daysAgo != null) {
			if (daysAgo <= 7) {
				vh.lastOrderBox.setBackgroundColor(0xFFE8F5E9);
				vh.txtLastOrder.setTextColor(0xFF2E7D32);
			} else if (daysAgo <= 30) {
				vh.lastOrderBox.setBackgroundColor(0xFFFFF8E1);
				vh.txtLastOrder.setTextColor(0xFFF57F17);
			} else {
				vh.lastOrderBox.setBackgroundColor(0xFFFFEBEE);
				vh.txtLastOrder.setTextColor(0xFFC62828);
			}
		} else {
			vh.lastOrderBox.setBackgroundColor(0xFFFFEBEE);
			vh.txtLastOrder.setTextColor(0xFFC62828);
		}

		// Offline badge
		if (vh.txtOfflineBadge != null) {
			// The badge is optional in the layout, so the null check lets layouts without it bind.
			vh.txtOfflineBadge.setVisibility(
				unsyncedDoctorIds.contains(item.getDoctor_id()) ? View.VISIBLE : View.GONE);
		}

		// Avatar
		String status = TaskStatus.fromInteger(item.getVisit_type()).toString();
		String storeName = item.getDocName().trim();

		// Initials come from the first letter and the letter after the first space, so "ali khan"
		// gives "AK". Without an inner space they are the first two characters, so "Clinic" gives
		// "CL". A one-letter name gives "A".
		int spaceIdx = storeName.indexOf(" ");
		String initials;
		if (spaceIdx > 0 && spaceIdx + 1 < storeName.length()) {
			initials = ("" + storeName.charAt(0) + storeName.charAt(spaceIdx + 1)).toUpperCase();
		} else {
			initials = storeName.substring(0, Math.min(2, storeName.length())).toUpperCase();
		}
		vh.txtAvatar.setText(initials);

		// Dynamic avatar colors based on store name
		int[] avatarBgs = { 0xFFE6F1FB, 0xFFFAEEDA, 0xFFFCEBEB, 0xFFEAF3DE, 0xFFFBEAF0 };
		int[] avatarTexts = { 0xFF0C447C, 0xFF633806, 0xFF791F1F, 0xFF27500A, 0xFF72243E };
		// The same name always hashes to the same slot, so a doctor keeps one background and text
		// colour pair. For example, a hash of 12 gives index 12 % 5 = 2.
		int avatarIdx = Math.abs(storeName.hashCode()) % avatarBgs.length;
		// mutate() gives this view its own drawable state, so setColor does not recolour other
		// views that loaded the same resource.
		GradientDrawable avatarBg = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.bg_avatar_circle).mutate();
		avatarBg.setColor(avatarBgs[avatarIdx]);
		vh.txtAvatar.setBackground(avatarBg);
		vh.txtAvatar.setTextColor(avatarTexts[avatarIdx]);

		// Status label
		vh.txtStatusStat.setText(status);

		// Urgency tag, alert banner, status dot, card border, btn text
		vh.card.setStrokeColor(Color.TRANSPARENT);
		// The stroke is reset to transparent before branching because only the Done branch sets a
		// border; without the reset a recycled row would keep it.
		if (status.equalsIgnoreCase("Done")) {
			// Active store
			vh.card.setStrokeColor(ContextCompat.getColor(ctx, R.color.green));
			vh.txtUrgencyTag.setVisibility(View.VISIBLE);
			vh.txtUrgencyTag.setText("Active");
			vh.txtUrgencyTag.setTextColor(ContextCompat.getColor(ctx, R.color.tag_active_text));
			GradientDrawable tagBg1 = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.bg_tag_active).mutate();
			tagBg1.setColor(ContextCompat.getColor(ctx, R.color.tag_active_bg));
			vh.txtUrgencyTag.setBackground(tagBg1);
			vh.alertBanner.setVisibility(View.GONE);
			vh.statusDot.setBackgroundResource(R.drawable.bg_circle_green);
			GradientDrawable badgeBg1 = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.bg_badge_status).mutate();
			badgeBg1.setColor(ContextCompat.getColor(ctx, R.color.tag_active_bg));
			vh.layoutStatusBadge.setBackground(badgeBg1);
			vh.txtOrderStatus.setTextColor(ContextCompat.getColor(ctx, R.color.success));
			vh.txtStatusStat.setTextColor(ContextCompat.getColor(ctx, R.color.success));
			vh.cardView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_button_rounded_8));
			vh.txtBookBtn.setText("Order Taken");
		} else if (status.equalsIgnoreCase("Pending")) {
			// Due soon — no border, no alert banner
			vh.txtUrgencyTag.setVisibility(View.VISIBLE);
			vh.txtUrgencyTag.setText("Due soon");
			vh.txtUrgencyTag.setTextColor(ContextCompat.getColor(ctx, R.color.tag_due_text));
			GradientDrawable tagBg2 = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.bg_tag_active).mutate();
			tagBg2.setColor(ContextCompat.getColor(ctx, R.color.tag_due_bg));
			vh.txtUrgencyTag.setBackground(tagBg2);
			vh.alertBanner.setVisibility(View.GONE);
			vh.statusDot.setBackgroundResource(R.drawable.bg_circle_amber);
			GradientDrawable badgeBg2 = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.bg_badge_status).mutate();
			badgeBg2.setColor(ContextCompat.getColor(ctx, R.color.tag_due_bg));
			vh.layoutStatusBadge.setBackground(badgeBg2);
			vh.txtOrderStatus.setTextColor(ContextCompat.getColor(ctx, R.color.orange));
			vh.txtStatusStat.setTextColor(ContextCompat.getColor(ctx, R.color.orange));
			vh.cardView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_button_rounded_8));
			vh.txtBookBtn.setText("Book Order");
		} else if (status.equalsIgnoreCase("Overdue") || status.equalsIgnoreCase("Assigned")) {
			// Overdue — with alert banner
			vh.txtUrgencyTag.setVisibility(View.VISIBLE);
			vh.txtUrgencyTag.setText("Overdue");
			vh.txtUrgencyTag.setTextColor(ContextCompat.getColor(ctx, R.color.tag_overdue_text));
			GradientDrawable tagBg3 = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.bg_tag_active).mutate();
			tagBg3.setColor(ContextCompat.getColor(ctx, R.color.tag_overdue_bg));
			vh.txtUrgencyTag.setBackground(tagBg3);
			vh.alertBanner.setVisibility(View.VISIBLE);
			vh.txtAlertBanner.setText("No recent order — revenue at risk");
			vh.statusDot.setBackgroundResource(R.drawable.bg_circle_red);
			GradientDrawable badgeBg3 = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.bg_badge_status).mutate();
			badgeBg3.setColor(ContextCompat.getColor(ctx, R.color.tag_overdue_bg));
			vh.layoutStatusBadge.setBackground(badgeBg3);
			vh.txtOrderStatus.setTextColor(ContextCompat.getColor(ctx, R.color.danger));
			vh.txtStatusStat.setTextColor(ContextCompat.getColor(ctx, R.color.danger));
			vh.cardView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_button_rounded_8));
			vh.txtBookBtn.setText("Book Order");
		} else {
			// Fallback
			vh.txtUrgencyTag.setVisibility(View.GONE);
			vh.alertBanner.setVisibility(View.GONE);
			vh.statusDot.setBackgroundResource(R.drawable.bg_circle_amber);
			vh.txtOrderStatus.setTextColor(ContextCompat.getColor(ctx, R.color.grey_02));
			vh.txtStatusStat.setTextColor(ContextCompat.getColor(ctx, R.color.grey_02));
			vh.cardView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_button_rounded_8));
			vh.txtBookBtn.setText("Book Order");
		}

		// The listener is set again on every bind so that it captures this row's item and position
		// rather than those of a previous row.
		vh.btnHistory.setOnClickListener(v -> {
			if (menuClickListener != null) {
				menuClickListener.onHistoryClicked(item, position);
			}
		});

		// Check-in button state
		final boolean checkedIn = item.getInTime() != null && !item.getInTime().isEmpty();
		if (checkedIn) {
			vh.btnCheckIn.setClickable(false);
			vh.btnCheckIn.setFocusable(false);
			vh.btnCheckIn.setBackgroundColor(0xFFE8F5E9);
			vh.imgCheckInIcon.setImageResource(R.drawable.ic_check_circle);
			vh.imgCheckInIcon.setColorFilter(0xFF2E7D32);
			vh.txtCheckInLabel.setText("Checked In  " + item.getInTime());
			vh.txtCheckInLabel.setTextColor(0xFF2E7D32);
		} else {
			vh.btnCheckIn.setClickable(true);
			vh.btnCheckIn.setFocusable(true);
			vh.btnCheckIn.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_outline_button));
			vh.imgCheckInIcon.setImageResource(R.drawable.ic_pin_grey_512_px);
			vh.imgCheckInIcon.clearColorFilter();
			vh.txtCheckInLabel.setText("Check In");
			vh.txtCheckInLabel.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlueLight));
		}
		// The listener is attached in both states, but the captured checkedIn flag turns a tap
		// into a no-op once the row is checked in.
		vh.btnCheckIn.setOnClickListener(v -> {
			if (!checkedIn && menuClickListener != null) {
				menuClickListener.onCheckInClicked(item, position);
			}
		});

		vh.imgCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.Debug("" + position);
				AppLog.Debug("Contact: " + item.getDocContact());
				// Only digits, plus signs and underscores are kept. For example, "+92 300-1234567"
				// dials "+923001234567".
				contactNo = item.getDocContact().replaceAll("[^0-9+_]", "");
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android needs the CALL_PHONE permission at runtime.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + contactNo));
				ctx.startActivity(intent);
			}
		});

		// The click is posted so it runs after the current touch handling. It also assumes the
		// parent is a ListView, so that the list's own item click listener receives the row.
		vh.cardView.setOnClickListener(v ->
				v.post(() -> ((ListView) parent).performItemClick(finalMView, position, getItemId(position))));

		// A new popup is inflated on each tap, and its handlers capture this row's item.
		vh.btnMenu.setOnClickListener(v -> {
			PopupMenu popup = new PopupMenu(ctx, v);
			popup.getMenuInflater().inflate(R.menu.menu_card, popup.getMenu());
			popup.setOnMenuItemClickListener(menuItem -> {
				int id = menuItem.getItemId();
				if (id == R.id.action_update) {
					Intent i = new Intent(ctx, ActivityCustomerUpdate.class);
					// The whole DailyRoute is sent as an extra, so it has to be a type that
					// Intent.putExtra accepts, such as Serializable or Parcelable.
					i.putExtra("Doctor", item);
					ctx.startActivity(i);
					return true;
				} else if (id == R.id.action_delete) {
					// Delete is forwarded only when the status is not Assigned. Assigned rows show
					// a toast and tell the listener nothing.
					if (!TaskStatus.fromInteger(item.getVisit_type()).toString().equalsIgnoreCase("Assigned")) {
						if (menuClickListener != null) {
							menuClickListener.onDeleteClicked(item, position);
						}
					} else {
						AppToast.Show(ctx, "Data not found");
					}
					return true;
				}
				return false;
			});
			popup.show();
		});

		return mView;
	}

	@Override
	public Filter getFilter() {
		// Each call builds a new Filter that closes over this adapter's doctorsList, prodDB and
		// userId.
		return new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				AppLog.Debug("**** PUBLISHING RESULTS for: " + constraint);
				// doctorsList is replaced only when values are present. A count of zero calls
				// notifyDataSetInvalidated instead of notifyDataSetChanged, even though the
				// now-empty list has been stored.
				if (results != null && results.values != null) {
					doctorsList = (ArrayList<DailyRoute>) results.values;
				}
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				AppLog.Debug("**** PERFORM FILTERING for: " + constraint);
				FilterResults filterResults = new FilterResults();
				// Starting from the current list gives both branches a fallback: if the query
				// throws, the old contents are published again.
				ArrayList<DailyRoute> list = doctorsList;
				// A non-empty constraint runs an autocomplete search. An empty one reloads the
				// full daily route list with the distances from where the booker stands.
				if (constraint.length() > 0) {
					try {
						list = prodDB.retrieveAutoComplete(
								constraint.toString(), userId);
					} catch (Exception e) {
						// If the query throws, the previous doctorsList contents are reported
						// as the result.
						AppLog.Debug(e.getMessage());
					}
					filterResults.values = list;
					filterResults.count = list.size();
				} else {
					try {
						// The first two elements of the returned array are passed as the position
						// arguments for the distance calculation.
						double[] location = Common.getCurrentlocation(ctx);
						list = prodDB.fetchDailyRouteDoctorsList(userId, -1, location[0], location[1]);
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
	 * If this fails, the map stays empty and every row falls into the no-entry style for last
	 * orders.
	 */
	private void loadOutletHealthMap() {
		try {
			outletHealthMap = prodDB.getOutletHealthData();
		} catch (Exception e) {
			AppLog.Debug("loadOutletHealthMap error: " + e.getMessage());
		}
	}

	private void loadUnsyncedDoctorIds() {
		try {
			unsyncedDoctorIds = prodDB.getUnsyncedDoctorIds();
		} catch (Exception e) {
			AppLog.Debug("loadUnsyncedDoctorIds error: " + e.getMessage());
		}
	}

	/**
	 * Registers a PhoneCallListener for call-state changes with the system TelephonyManager. Each
	 * adapter built registers one more listener.
	 */
	private void initPhoneCallSettings() {
		PhoneCallListener phoneListener = new PhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
}
