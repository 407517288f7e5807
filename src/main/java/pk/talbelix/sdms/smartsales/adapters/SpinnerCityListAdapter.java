/*
 * Supplies spinner rows that show each City's name from the list given to the constructor. It
 * inflates the spinner_city_list layout and reuses rows through a ViewHolder in the tag.
 * BaseAdapter's default drop-down view delegates to getView, so the closed spinner and its open
 * list share the same row layout.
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
import pk.talbelix.sdms.smartsales.bean.City;

public class SpinnerCityListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<City> cityArrayList;
    private final LayoutInflater layoutInflater;

    public SpinnerCityListAdapter(Context context, ArrayList<City> cityArrayList) {
        this.context = context;
        this.cityArrayList = cityArrayList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cityArrayList.size();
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
        View row = convertView;
        ViewHolder holder;

        if (row  == null) {
            row = this.layoutInflater.inflate(R.layout.spinner_city_list, null);

            holder = new ViewHolder();
            holder.lblCityName = (TextView) row.findViewById(R.id.lblCityName);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        City city = cityArrayList.get(position);
        // Concatenating with an empty string means a null city name is shown as the text null
        // rather than throwing.
        holder.lblCityName.setText("" + city.getCityName());
        return row;
    }

    public static class ViewHolder {
        TextView lblCityName;
    }

}
