/*
 * Shows each City's name in a cell_city_list row. The name is passed through
 * Common.formatTextFieldsCamelCase with R.string.empty as the fallback resource. A ViewHolder kept
 * in the row's tag lets recycled rows skip the view lookup.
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
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ListViewCityAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<City> cityArrayList;
    private final LayoutInflater layoutInflater;

    /**
     * Holds the caller's list by reference, so changes to that list show up after the next
     * refresh.
     */
    public ListViewCityAdapter(Context context, ArrayList<City> cityArrayList) {
        this.context = context;
        this.cityArrayList = cityArrayList;
        this.layoutInflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cityArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the City at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available; otherwise the holder is read back from
        // the tag set below.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cell_city_list, null);

            viewHolder = new ViewHolder();

            viewHolder.lblCityName = view
                    .findViewById(R.id.lblCityName);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        City city = cityArrayList.get(position);

        // The context and R.string.empty are handed to the formatter with the city name; the
        // result is prefixed with "" so setText receives text.
        viewHolder.lblCityName.setText("" + Common.formatTextFieldsCamelCase(city.getCityName(), context, R.string.empty));

        return view;
    }

    public static class ViewHolder {
        TextView lblCityName;

    }
}
