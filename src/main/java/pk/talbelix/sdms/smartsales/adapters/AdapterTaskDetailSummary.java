/*
 * Lists the products of a task, one row each, with name, price, quantity, available count and FOC
 * count. Each value is passed through Common.formatTextFieldsCamelCase before display. Rows are
 * inflated from the layout id given at construction, using the Activity inflater, and reuse a
 * ViewHolder tag. Quantity, available and FOC labels are blanked for zero values so a recycled row
 * never shows a stale number. getItem and getItemId return placeholders.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class AdapterTaskDetailSummary extends BaseAdapter {

    private final Context context;
    private final int res;
    private ArrayList<Product> arrayList = new ArrayList<Product>();
    /**
     * context must be an Activity, since getView casts it; grid is the row layout id.
     */
    public AdapterTaskDetailSummary(Context context, int grid, ArrayList<Product> arrayList) {

        this.context = context;
        this.arrayList = arrayList;
        res = grid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // parent with false gives the row the list's layout params without adding it to the
            // list.
            convertView = inflater.inflate(res, parent, false);

            holder = new ViewHolder();
            holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
            holder.txtProductPrice = (TextView) convertView.findViewById(R.id.txtProdPrice);
            holder.txtProductQty = (TextView) convertView.findViewById(R.id.txtProdQty);
            holder.txtProductAvl = (TextView) convertView.findViewById(R.id.txtProdAvl);
            holder.txtProductFoc = (TextView) convertView.findViewById(R.id.txtProdFoc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product bean = arrayList.get(position);
        holder.txtProductName.setText(Common.formatTextFieldsCamelCase(bean.getProductName(), context, 0));
        holder.txtProductPrice.setText(Common.formatTextFieldsCamelCase(String.valueOf(bean.getProductPrice()), context, 0));
        // Quantity is shown only when it is above zero, else the (recycled) label is cleared.
        if(bean.getQuantity() > 0)
            holder.txtProductQty.setText(Common.formatTextFieldsCamelCase(String.valueOf(bean.getQuantity()), context, 0));
        else holder.txtProductQty.setText("");
        // The label is blank when the text is "" or "0", and any other value, such as "12", is
        // formatted and shown. getProdAvailable must not return null, because isEmpty is called on
        // it directly.
        if(!bean.getProdAvailable().isEmpty() && !bean.getProdAvailable().equals("0"))
            holder.txtProductAvl.setText(Common.formatTextFieldsCamelCase(String.valueOf(bean.getProdAvailable()), context, 0));
        else holder.txtProductAvl.setText("");
        // Same rule for FOC: "" or "0" clears the label and "3" is shown.
        if(!bean.getProdFOC().isEmpty() && !bean.getProdFOC().equals("0"))
            holder.txtProductFoc.setText(Common.formatTextFieldsCamelCase(String.valueOf(bean.getProdFOC()), context, 0));
        else holder.txtProductFoc.setText("");

        return convertView;
    }
    static class ViewHolder {

        TextView txtProductName, txtProductPrice, txtProductQty, txtProductAvl, txtProductFoc;

    }

    @Override
    public int getCount() {
        // The count follows the list passed in, which is kept by reference, so changes made to it
        // show after notifyDataSetChanged.
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

}
