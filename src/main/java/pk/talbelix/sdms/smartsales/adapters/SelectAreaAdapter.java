/*
 * Shows a checklist of city areas. Each row gets the area name, formatted by
 * Common.formatTextFieldsCamelCase, and a checked or unchecked image chosen from the CityArea's
 * selected flag. updateAdapter swaps in a new list and asks the attached view to redraw, after
 * which getCount and getView read the new list. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class SelectAreaAdapter extends BaseAdapter {
    private ArrayList<CityArea> arrayList = new ArrayList<CityArea>();
    /**
     * Layout resource id inflated for each new row; it must contain the selectedArea and
     * txtAreaName views.
     */
    private final int res;
    private final Context context;

    public SelectAreaAdapter(Context context, int trID, ArrayList<CityArea> arr) {
        this.context = context;
        arrayList = arr;
        res = trID;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            // The context must be an Activity, since this cast throws a ClassCastException for any
            // other Context.
            LayoutInflater layoutInflator = ((Activity) context).getLayoutInflater();
            convertView = layoutInflator.inflate(res, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.selectedArea);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.txtAreaName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CityArea cityArea = arrayList.get(position);
        viewHolder.textView.setText(Common.formatTextFieldsCamelCase(cityArea.getAreaName(), context, 0));

        // The image is set on both branches so a recycled row never keeps the previous area's
        // state.
        if (cityArea.getSelected()) {
            viewHolder.checkBox.setBackgroundResource(R.drawable.checked);
        } else {
            viewHolder.checkBox.setBackgroundResource(R.drawable.unchecked);
        }
        return convertView;
    }

    /**
     * Also works with the same list instance after its items' selected flags change, since
     * notifyDataSetChanged redraws every visible row.
     */
    public void updateAdapter(ArrayList<CityArea> list) {
        this.arrayList = list;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView textView;
        ImageView checkBox;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
