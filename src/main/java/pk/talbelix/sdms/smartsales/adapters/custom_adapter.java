/*
 * Shows two parallel string lists, one product name and one quantity per row, in the row_layout
 * layout. The row count comes from productName, which is passed to ArrayAdapter. getView reads
 * both lists by the same position, so productQty needs at least as many entries as productName.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;

public class custom_adapter extends ArrayAdapter<String> {
    ArrayList<String> ProductName = null;
    ArrayList<String> ProductQty = null;
    Context activity_context = null;

    public custom_adapter(Context context, int resource, ArrayList<String> productName, ArrayList<String> productQty) {
        // ArrayAdapter takes productName as its backing list, so that list's size sets getCount.
        super(context, resource, productName);
        this.ProductName = productName;
        this.ProductQty = productQty;
        activity_context = context;
    }

    static class ViewHolder {
        public TextView txt_latitude, txt_longitude, txt_name, txt_gender;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder rowViewHolder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_layout, null, false);

            rowViewHolder = new ViewHolder();
            rowViewHolder.txt_name = (TextView) convertView.findViewById(R.id.ProductName);
            rowViewHolder.txt_gender = (TextView) convertView.findViewById(R.id.ProductQty);
            convertView.setTag(rowViewHolder);

        } else {
            rowViewHolder = (ViewHolder) convertView.getTag();
        }

        // The holder is either created above or fetched from the tag, so this check only skips
        // binding when a reused view carries no holder.
        if (rowViewHolder != null) {
            rowViewHolder.txt_name.setText(ProductName.get(position));
            // txt_gender holds the quantity view; a productQty list shorter than productName
            // throws IndexOutOfBoundsException here.
            rowViewHolder.txt_gender.setText(ProductQty.get(position));
        }

        return convertView;
    }
}
