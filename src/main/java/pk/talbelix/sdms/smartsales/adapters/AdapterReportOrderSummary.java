/*
 * Shows order summary report rows per employee and lets the list be narrowed by employee name. Two
 * lists are held: orderSummaries, the full list from the constructor, and filteredData, which
 * getCount, getItem and getView read. Both start as the same list object. Each filter pass builds
 * a fresh list from orderSummaries, and publishResults swaps it into filteredData before asking
 * the view to redraw. Rows are inflated from the layout id given at construction and reuse a
 * ViewHolder tag.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.ReportOrderSummary;

public class AdapterReportOrderSummary extends BaseAdapter {
    private final Context context;
    private final int res;
    private ArrayList<ReportOrderSummary> orderSummaries = new ArrayList<ReportOrderSummary>();
    private ItemFilter mFilter = new ItemFilter();
    private ArrayList<ReportOrderSummary> filteredData = new ArrayList<ReportOrderSummary>();

    /**
     * grid is the row layout resource id; context has to be an Activity because getView casts it
     * to reach its inflater.
     */
    public AdapterReportOrderSummary(Context context, int grid, ArrayList<ReportOrderSummary> arrayList) {

        this.context = context;
        this.orderSummaries = arrayList;
        this.filteredData = arrayList;

        res = grid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            // A context that is not an Activity makes this cast throw ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing parent with false applies the parent's layout params to the row without
            // attaching it.
            convertView = inflater.inflate(res, parent, false);

            holder = new ViewHolder();
            holder.txtCode = (TextView) convertView.findViewById(R.id.txtCode);
            holder.txtEmpName = (TextView) convertView.findViewById(R.id.txtEmpName);
            holder.txtDistName = (TextView) convertView.findViewById(R.id.txtDistributorName);
            holder.txtCity = (TextView) convertView.findViewById(R.id.txtCity);

            holder.txtTotalShop = (TextView) convertView.findViewById(R.id.txtTotalShop);
            holder.txtTotalProductive = (TextView) convertView.findViewById(R.id.txtTotalProductive);
            holder.txtTotalVisited = (TextView) convertView.findViewById(R.id.txtTotalVisited);
            holder.txtTotalAmount = (TextView) convertView.findViewById(R.id.txtTotalAmount);
            holder.txtProductive = (TextView) convertView.findViewById(R.id.txtProductive);
            holder.txtLogInTime = (TextView) convertView.findViewById(R.id.txtLoginTime);
            holder.txtLogoutTime = (TextView) convertView.findViewById(R.id.txtLogoutTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReportOrderSummary orderSummary = filteredData.get(position);
        // The "" prefix turns each getter result into text, so numbers print in their default form
        // and a null prints as "null".
        holder.txtCode.setText("" + orderSummary.getEmployeeManualCode());
        holder.txtEmpName.setText("" + orderSummary.getEmployeeName());
        holder.txtDistName.setText("" + orderSummary.getDistributorName());
        holder.txtCity.setText("" + orderSummary.getCityName());
        holder.txtTotalShop.setText("" + orderSummary.getTotalShop());
        holder.txtTotalProductive.setText("" + orderSummary.getTotalProductive());
        holder.txtTotalVisited.setText("" + orderSummary.getTotalVisited());
        holder.txtTotalAmount.setText("" + orderSummary.getOrderAmount());
        holder.txtProductive.setText("" + orderSummary.getProductive());
        holder.txtLogInTime.setText("" + orderSummary.getLoginDateTime());
        holder.txtLogoutTime.setText("" + orderSummary.getLogoutDateTime());


        return convertView;
    }

    /**
     * The same ItemFilter instance is returned on every call. Android's Filter runs
     * performFiltering on a worker thread and publishResults on the UI thread.
     */
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow the current filtered order rather than
        // staying with an item.
        return position;
    }

    static class ViewHolder {
        TextView txtCity;
        TextView txtCode;
        TextView txtEmpName;
        TextView txtDistName;
        TextView txtTotalShop;
        TextView txtTotalProductive;
        TextView txtTotalVisited;
        TextView txtTotalAmount;
        TextView txtProductive;
        TextView txtLogInTime;
        TextView txtLogoutTime;
    }

    // Filters the full list by employee name, case-insensitively
    private class ItemFilter
            extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // An empty constraint keeps every row, because every name contains the empty string.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Each pass starts from the full list, so widening a search brings back rows that an
            // earlier, narrower search dropped.
            final List<ReportOrderSummary> list = orderSummaries;

            int count = list.size();
            final ArrayList<ReportOrderSummary> nlist = new ArrayList<ReportOrderSummary>(count);

            ReportOrderSummary filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                // Matching is by substring after lowercasing both sides; constraint "ali" keeps
                // both "Ali Khan" and "Khalid".
                if (filterableString.getEmployeeName().toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the displayed list is replaced; orderSummaries keeps every row for later
            // passes.
            filteredData = (ArrayList<ReportOrderSummary>) results.values;
            notifyDataSetChanged();
        }

    }

}
