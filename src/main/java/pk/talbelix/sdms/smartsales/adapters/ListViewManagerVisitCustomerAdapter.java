/*
 * Shows the customers of a manager's market visit, giving each row a customer name and an area
 * name. Both values go through Common.formatTextFieldsCamelCase along with the not_found string
 * resource. Rows are recycled through a holder kept in the view's tag. Unlike the other row lists
 * here, getItem returns the actual customer, so a caller can get the object behind a tapped row.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ListViewManagerVisitCustomerAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final Context context;
    private final ArrayList<MarketVisitCustomer> marketVisitCustomerArrayList;

    public ListViewManagerVisitCustomerAdapter(Context context, ArrayList<MarketVisitCustomer> marketVisitCustomerArrayList) {
        this.context = context;
        this.marketVisitCustomerArrayList = marketVisitCustomerArrayList;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return marketVisitCustomerArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the customer at the given position from the list passed to the constructor.
        return marketVisitCustomerArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated and its children are looked up once; a recycled view reuses the
        // holder stored on its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cell_mgr_visit_cus, null);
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
        // The name and area are passed in along with the context and the not_found resource, and
        // the result is prefixed with "" before it is set as text.
        holder.lblCustomerName.setText("" + Common.formatTextFieldsCamelCase(marketVisitCustomer.getCustomerName(), context, R.string.not_found));
        holder.lblAreaName.setText("" + Common.formatTextFieldsCamelCase(marketVisitCustomer.getAreaName(), context, R.string.not_found));
        return view;
    }

    /**
     * Caches the row's views; only the name and area labels are written by getView.
     */
    public static class ViewHolder {
        TextView lblCustomerName;
        TextView lblAddress;
        TextView lblAreaName;
        View task_status_bar;
    }
}
