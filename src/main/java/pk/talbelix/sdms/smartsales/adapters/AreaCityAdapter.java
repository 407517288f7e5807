/*
 * Shows one row per city area, holding only the area name formatted by
 * Common.formatTextFieldsCamelCase. The row layout id comes from the constructor. The context is
 * cast to Activity to reach its inflater, so it must be one. A ViewHolder kept as the row tag
 * limits the label lookup to the first inflation of each row.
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
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class AreaCityAdapter extends BaseAdapter {

    private final Context context;
    private final int res;
    private ArrayList<CityArea> cityAreaArrayList = new ArrayList<CityArea>();

    public AreaCityAdapter(Context context, int grid, ArrayList<CityArea> cityAreaArrayList) {

        this.context = context;
        this.cityAreaArrayList = cityAreaArrayList;
        res = grid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            // This cast throws ClassCastException if the adapter was built with a non-Activity
            // context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(res, parent, false);

            holder = new ViewHolder();
            holder.txtCityArea = (TextView) convertView.findViewById(R.id.txtCityArea);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CityArea bean = cityAreaArrayList.get(position);
        holder.txtCityArea.setText(Common.formatTextFieldsCamelCase(bean.getAreaName(), context, 0));

        return convertView;
    }
    static class ViewHolder {

        TextView txtCityArea;

    }

    @Override
    public int getCount() {
        // getItem returns null and getItemId 0 for every row, so click handlers have to index
        // cityAreaArrayList themselves.
        return cityAreaArrayList.size();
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
