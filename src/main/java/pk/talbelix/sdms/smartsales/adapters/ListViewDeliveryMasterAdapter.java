/*
 * Shows one row per delivery master, with the customer name and a status bar coloured by the
 * invoice flag. A value of "true" in any letter case gives green, while null, "false" or empty
 * gives red. Row views are recycled, and their child views are found once and kept in a holder on
 * the tag.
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
import pk.talbelix.sdms.smartsales.bean.DeliveryMaster;

public class ListViewDeliveryMasterAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final Context context;
    private final ArrayList<DeliveryMaster> deliveryMasterArrayList;

    public ListViewDeliveryMasterAdapter(Context context, ArrayList<DeliveryMaster> deliveryMasterArrayList) {
        this.context = context;
        this.deliveryMasterArrayList = deliveryMasterArrayList;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return deliveryMasterArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a new view is inflated and searched for its children; a recycled view gets its
        // holder back from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cell_deliery_master, null);
            holder = new ViewHolder();
            holder.task_status_bar = view.findViewById(R.id.task_status_bar);
            holder.lblCustomerName = (TextView) view.findViewById(R.id.lblCustomerName);
            holder.lblAddress = (TextView) view.findViewById(R.id.lblAddress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DeliveryMaster deliveryMaster = deliveryMasterArrayList.get(position);
        // Calling equalsIgnoreCase on the literal means a null flag does not throw here.
        if ("true".equalsIgnoreCase(deliveryMaster.getIsInvoiceExist())) {
            holder.task_status_bar.setBackgroundColor(context.getResources().getColor(R.color.green));
        }
        // The null test comes first, so the two equalsIgnoreCase calls are never made on null.
        if (deliveryMaster.getIsInvoiceExist() == null || deliveryMaster.getIsInvoiceExist().equalsIgnoreCase("false") || deliveryMaster.getIsInvoiceExist().equalsIgnoreCase("")) {
            holder.task_status_bar.setBackgroundColor(context.getResources().getColor(R.color.red));
        }
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        holder.lblCustomerName.setText("" + deliveryMaster.getCustomerName());
        // The address label shows the sync flag followed directly by the invoice flag, with no
        // separator between them.
        holder.lblAddress.setText("" + deliveryMaster.getIsSync() +
                deliveryMaster.getIsInvoiceExist());
        return view;
    }

    /**
     * Holds the views found in one row so that recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {
        TextView lblCustomerName;
        TextView lblAddress;
        View task_status_bar;
    }
}
