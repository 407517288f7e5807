/*
 * Binds pharmacies to list rows that reuse the doctor-row view ids, showing the name and first
 * address line. The status ribbon and assigned-date views are hidden, and a call button dials the
 * pharmacy's contact number. The filter publishes the list it already holds for both empty and
 * non-empty queries, so filtering only triggers a refresh notification. Construction reads the
 * user ID from preferences, creates a Doctors database helper and registers a call-state listener
 * with the telephony service.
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

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Pharmacy;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.PhoneCallListener;

public class PharmacyAdapter extends BaseAdapter implements
        Filterable {

    private final Context ctx;
    private final int res;
    /**
     * Backing rows for count and views; this reference is set once in the constructor and not
     * replaced.
     */
    private ArrayList<Pharmacy> doctorsList = new ArrayList<>();
    private final Doctors prodDB;
    private final long userId;
    private final PreferencesHandler prefs;
    /**
     * Cleaned number from the most recent call tap; each click overwrites it before dialing.
     */
    private String contactNo = "";


    public PharmacyAdapter(Context context, int grid, ArrayList<Pharmacy> list) {
        this.ctx = context;
        this.doctorsList = list;
        this.res = grid;
        this.prodDB = new Doctors(context);
        this.prefs = new PreferencesHandler(this.ctx);
        this.userId = prefs.getUserID();
        initPhoneCallSettings();
    }

    @Override
    public int getCount() {
        return this.doctorsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so pharmacies cannot be read back through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity
            // context or this throws ClassCastException.
            LayoutInflater inflater = ((Activity) this.ctx).getLayoutInflater();
            row = inflater.inflate(this.res, parent, false);
            holder = new ViewHolder();

            holder.txtTitle = row.findViewById(R.id.txtDrName);
            holder.txtAddress = row.findViewById(R.id.txtDrAddress);
            holder.txtAddress.setSelected(true);
            holder.imgCall = row.findViewById(R.id.btnCall);
            holder.statusRibbon = row.findViewById(R.id.task_status_bar);
            // The ribbon and date are hidden once at inflation, and binding never shows them
            // again, so recycled rows stay hidden too.
            holder.statusRibbon.setVisibility(View.GONE);
            holder.txtDateAssigned = row.findViewById(R.id.txtDateAssigned);
            holder.txtDateAssigned.setVisibility(View.GONE);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final Pharmacy item = this.doctorsList.get(position);

        holder.txtTitle.setText(Common.formatTextFieldsCamelCase(
                item.getPharma_name(), this.ctx, R.string.empty));
        holder.txtAddress.setText(Common.formatTextFieldsCamelCase(
                item.getPharma_add_1(), this.ctx, R.string.empty));

        // Visibility here depends only on a blank contact, not on SIM state; a null contact throws
        // on trim().
        if (item.getPharma_contact().trim().isEmpty()) {
            holder.imgCall.setVisibility(View.GONE);

        } else {
            holder.imgCall.setVisibility(View.VISIBLE);
        }
        // The listener is reattached on every bind, so a recycled row calls the pharmacy it now
        // shows.
        holder.imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.Debug(position + "");
                AppLog.Debug("Contact: " + item.getPharma_contact());
                // Keeps only digits, plus signs and underscores, so "042-111 222" becomes "042111222".
                contactNo = item.getPharma_contact().replaceAll("[^0-9+_]",
                        "");
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission;
                // without it startActivity throws SecurityException.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contactNo));
                ctx.startActivity(callIntent);
            }
        });

        return row;
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; performFiltering runs on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                AppLog.Debug("**** PUBLISHING RESULTS for: "
                        + constraint);
                // Because the published list is the current one, the current size decides: an
                // empty list invalidates the data set and anything else reports a change.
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

                // Both branches publish the same list reference and size, whatever the query text.
                if (constraint.length() > 0) {
                    filterResults.values = doctorsList;
                    filterResults.count = doctorsList.size();
                } else {
                    filterResults.values = doctorsList;
                    filterResults.count = doctorsList.size();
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
        TextView txtTitle, txtAddress, txtDateAssigned;
        View statusRibbon;
        ImageView imgCall;
    }

}
