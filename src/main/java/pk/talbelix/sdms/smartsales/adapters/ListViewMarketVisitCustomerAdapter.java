/*
 * Each row shows the customer name, the coordinates as latitude, a comma and longitude, and the
 * area name, with a status bar that is green when status equals "true" in any letter case and red
 * otherwise. Searching goes through getFilter. performFiltering collects names containing the
 * constraint, ignoring case, and publishResults swaps the displayed list and notifies the list
 * view.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Lists customers for a market visit and filters them by name. Filtering replaces the list this
 * adapter reads. After a filter, positions refer to the matched subset, and the next filter
 * searches the full list passed to the constructor.
 */
public class ListViewMarketVisitCustomerAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Displayed list, read by getCount, getItem and getView, and replaced by each published filter
     * result.
     */
    private ArrayList<MarketVisitCustomer> marketVisitCustomerArrayList;
    /**
     * Search source for every filter, never reassigned after construction.
     */
    private final ArrayList<MarketVisitCustomer> allMarketVisitCustomerArrayList;

    public ListViewMarketVisitCustomerAdapter(Context context, ArrayList<MarketVisitCustomer> marketVisitCustomerArrayList) {
        this.context = context;
        this.marketVisitCustomerArrayList = marketVisitCustomerArrayList;
        // Both fields begin as the same list object; filtering assigns a new list to the displayed
        // field only.
        this.allMarketVisitCustomerArrayList = marketVisitCustomerArrayList;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return marketVisitCustomerArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return marketVisitCustomerArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cell_market_visit_customer, null);
            holder = new ViewHolder();
            holder.task_status_bar = view.findViewById(R.id.task_status_bar);
            holder.lblCustomerName = (TextView) view.findViewById(R.id.lblCustomerName);
            holder.lblAddress = (TextView) view.findViewById(R.id.lblAddress);
            holder.lblAreaName= (TextView) view.findViewById(R.id.lblAreaName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MarketVisitCustomer marketVisitCustomer = marketVisitCustomerArrayList.get(position);
        holder.lblCustomerName.setText("" + marketVisitCustomer.getCustomerName());
        // For example, latitude 1.5 and longitude 2.5 give "1.5, 2.5".
        holder.lblAddress.setText("" + marketVisitCustomer.getLatitude() + ", " + marketVisitCustomer.getLongitude());
        holder.lblAreaName.setText("" + Common.formatTextFieldsCamelCase(marketVisitCustomer.getAreaName(), context, R.string.not_found));
        // getStatus must not return null, because equalsIgnoreCase is called on it directly; any
        // value other than "true" gives red.
        if (marketVisitCustomer.getStatus().equalsIgnoreCase("true"))
            holder.task_status_bar.setBackgroundColor(context.getResources().getColor(R.color.green));
        else
            holder.task_status_bar.setBackgroundColor(context.getResources().getColor(R.color.red));
        return view;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so only publishResults touches the displayed list.
     */
    Filter myFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            ArrayList<MarketVisitCustomer> tempDoctorArrayList = new ArrayList<MarketVisitCustomer>();
            // A null constraint returns results carrying no values and a count of zero.
            if (constraint == null || allMarketVisitCustomerArrayList == null) return filterResults;

            // Matching is a case-insensitive substring test, so "st" matches "West Store", and an
            // empty constraint matches every name.
            for (int indexCount = 0, arrayLength = allMarketVisitCustomerArrayList.size(); indexCount < arrayLength; indexCount++) {
                MarketVisitCustomer marketVisitCustomer = allMarketVisitCustomerArrayList.get(indexCount);
                String marketVisitCustomerName = marketVisitCustomer.getCustomerName().toLowerCase();
                String constraintName = constraint.toString().toLowerCase();
                if (marketVisitCustomerName.contains(constraintName)) {
                    tempDoctorArrayList.add(marketVisitCustomer);
                }
            }
            filterResults.values = tempDoctorArrayList;
            filterResults.count = tempDoctorArrayList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            marketVisitCustomerArrayList = (ArrayList<MarketVisitCustomer>) results.values;
            // When some rows match, the list view is told the data changed; when nothing matches,
            // it is told the data set is invalid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    public static class ViewHolder {
        TextView lblCustomerName;
        TextView lblAddress;
        TextView lblAreaName;
        View task_status_bar;
    }
}
