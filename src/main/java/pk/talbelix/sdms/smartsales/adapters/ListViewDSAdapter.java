/*
 * Renders each ManagerDs as a single cell_manager_ds row that holds only its summary text. The
 * adapter reads the caller's list directly, with position used as the index for counting, item
 * lookup and binding. Views are recycled through a ViewHolder kept in the row tag.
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
import pk.talbelix.sdms.smartsales.bean.ManagerDs;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ListViewDSAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ManagerDs> managerDsArrayList;
    private final LayoutInflater layoutInflater;

    public ListViewDSAdapter(Context context, ArrayList<ManagerDs> managerDsArrayList) {
        this.context = context;
        this.managerDsArrayList = managerDsArrayList;
        this.layoutInflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return managerDsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ManagerDs at the position; an out-of-range position throws from
        // ArrayList.get.
        return managerDsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        // Only a fresh row is inflated and searched; a recycled row already carries its holder in
        // the tag.
        if (view == null) {

            view = layoutInflater.inflate(R.layout.cell_manager_ds, null);

            viewHolder = new ViewHolder();

            viewHolder.lblDailySummary = view
                    .findViewById(R.id.lblDailySummary);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ManagerDs managerDs = managerDsArrayList.get(position);

        // A summary equal to "some text", ignoring case, is swapped for "Data not found" before
        // formatting; any other summary is formatted as is, with R.string.empty passed as the
        // fallback resource.
        viewHolder.lblDailySummary.setText("" + Common.formatTextFieldsCamelCase(managerDs.getSummary().equalsIgnoreCase("some text") ? "Data not found" : managerDs.getSummary(), context, R.string.empty));

        return view;
    }

    public static class ViewHolder {
        TextView lblDailySummary;

    }
}
