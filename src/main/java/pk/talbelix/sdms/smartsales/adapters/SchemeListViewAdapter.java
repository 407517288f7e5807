/*
 * Fills one list row per Scheme from the list handed to the constructor. Each row shows the
 * product name, the validity dates, the buy quantity, the free quantity and the discount, each
 * with a bold label rendered through Html.fromHtml. getCount and getView both read that same list
 * by position, so it must not shrink between the size check and the bind. Rows are recycled
 * through a ViewHolder stored in each row's tag, so the six lookups by id run only when a row is
 * first inflated.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Scheme;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class SchemeListViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied, so items added to it only show once the list view is told to
     * refresh.
     */
    private final ArrayList<Scheme> schemeArrayList;
    private final LayoutInflater layoutInflater;

    public SchemeListViewAdapter(Context context, ArrayList<Scheme> schemeArrayList) {
        this.context = context;
        this.schemeArrayList = schemeArrayList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return schemeArrayList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row this adapter built earlier, so its tag already holds a
        // ViewHolder.
        View row = convertView;
        ViewHolder holder;

        if (row  == null) {
            row = this.layoutInflater.inflate(R.layout.cell_scheme_item, null);

            holder = new ViewHolder();

            holder.txtProdName = (TextView) row.findViewById(R.id.txtProdName);
            holder.txtFrom = (TextView) row.findViewById(R.id.txtFrom);
            holder.txtTo = (TextView) row.findViewById(R.id.txtTo);
            holder.txtForEvery = (TextView) row.findViewById(R.id.txtForEvery);
            holder.txtDiscValue = (TextView) row.findViewById(R.id.txtDiscValue);
            holder.txtDiscount = (TextView) row.findViewById(R.id.txtDiscount);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Scheme scheme = schemeArrayList.get(position);

        holder.txtProdName.setText("" + Html.fromHtml("<b>" + scheme.getProductName() + "</b/>"));
        // Both dates pass through Common.parseDateForEmployeeSpinner before being placed after
        // their bold labels.
        holder.txtFrom.setText(Html.fromHtml("<b>From: </b/>" + Common.parseDateForEmployeeSpinner(scheme.getSchemeFromDate())));
        holder.txtTo.setText(Html.fromHtml("<b>To: </b/>" + Common.parseDateForEmployeeSpinner(scheme.getSchemeToDate())));
        holder.txtForEvery.setText(Html.fromHtml("<b>Buy: </b/>" + scheme.getForEvery()));
        holder.txtDiscValue.setText(Html.fromHtml("<b>Free: </b/> " + scheme.getDiscValue()));
        holder.txtDiscount.setText(Html.fromHtml("<b>Discount: </b/> " + scheme.getDiscountValue()));

        return row;
    }

    public static class ViewHolder {
        TextView txtProdName, txtFrom, txtTo, txtForEvery, txtDiscValue, txtDiscount;
    }
}
