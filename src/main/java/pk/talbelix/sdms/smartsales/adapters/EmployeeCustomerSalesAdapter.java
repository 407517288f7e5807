/*
 * Shows customer sales held in a HashMap keyed by integers by copying the map's values into a row
 * list in entrySet order. The copy is made in the constructor and again on each
 * notifyDataSetChanged call. getCount, getItem and getView read only that copy, so changes to the
 * map appear in the list only after notifyDataSetChanged is called.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;

/**
 * One row per customer sale. Row i is the i-th entry of the map's entrySet, the order the callers
 * use when they turn a clicked position back into a sale.
 */
public class EmployeeCustomerSalesAdapter extends BaseAdapter {

    /**
     * The caller's map, kept by reference and read again each time readRows runs; rows is the
     * snapshot the list actually shows.
     */
    private final HashMap<Integer, CustomerSales> customerSales;
    private final ArrayList<CustomerSales> rows = new ArrayList<>();
    private final int res;
    private final LayoutInflater inflater;

    public EmployeeCustomerSalesAdapter(Context context, int layoutRes, HashMap<Integer, CustomerSales> customerSales) {
        this.customerSales = customerSales;
        this.res = layoutRes;
        this.inflater = LayoutInflater.from(context);
        readRows();
    }

    private void readRows() {
        // Cleared first so a refresh replaces the rows instead of appending to them; for example,
        // a map of 3 sales refreshed to 2 yields 2 rows, not 5.
        rows.clear();
        for (Map.Entry<Integer, CustomerSales> item : customerSales.entrySet())
            rows.add(item.getValue());
    }

    @Override
    public void notifyDataSetChanged() {
        // The copy is rebuilt before the base class notifies observers, so the list then asks for
        // the count and the views against the new rows.
        readRows();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same sale can get a different id after the map changes and a
        // refresh reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(res, parent, false);
            holder = new ViewHolder();
            holder.txtCustomerName = convertView.findViewById(R.id.txtCustomerName);
            holder.txtCustomerArea = convertView.findViewById(R.id.txtCustomerArea);
            holder.txtAmount = convertView.findViewById(R.id.txtAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomerSales sale = rows.get(position);
        holder.txtCustomerName.setText(sale.getCustomerName());
        holder.txtCustomerArea.setText(sale.getCustomerArea());
        // The amount is shown exactly as String.valueOf renders it, with no number or currency
        // formatting.
        holder.txtAmount.setText(String.valueOf(sale.getAmount()));
        return convertView;
    }

    static class ViewHolder {
        TextView txtCustomerName, txtCustomerArea, txtAmount;
    }
}
