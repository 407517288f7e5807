/*
 * Shows each Distributor as a cell_distributor_list row holding its formatted name, with recycled
 * rows reusing a cached text view. ArrayAdapter keeps the list and supplies the item for each
 * position.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Distributor;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class DistributorAdapter extends ArrayAdapter<Distributor> {

    private final LayoutInflater layoutInflater;
    private final Context context;

    /**
     * The context must be an Activity, because getView casts it to get a LayoutInflater.
     */
    public DistributorAdapter(Context context, int resource, ArrayList<Distributor> distributorArrayList) {
        super(context, resource, distributorArrayList);
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            // With a null parent, layout parameters set on the layout's root are not resolved
            // against the list.
            convertView = layoutInflater.inflate(R.layout.cell_distributor_list, null);
            viewHolder = new ViewHolder();
            viewHolder.distributorName = (TextView) convertView.findViewById(R.id.txtDistributorName);
            convertView.setTag(viewHolder);
        } else {
            /* There is a view already created so we refill the fields we have, we don't inflate a new one */
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the item from the list held by ArrayAdapter, so changes made through the adapter
        // show on the next refresh.
        Distributor distributor = getItem(position);

        // Adding "" turns the formatted CharSequence into a String before it is set.
        viewHolder.distributorName.setText(""+ Common.formatTextFieldsCamelCase(distributor.getDistributorName(), context,0));

        return convertView;
    }

    public static class ViewHolder {
        TextView distributorName;
    }
}
