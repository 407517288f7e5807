/*
 * Lists Brand records as rows. Each row fills only its name label, using the brand name formatted
 * by Common.formatTextFieldsCamelCase with R.string.not_found as the fallback resource. Rows reuse
 * views through a ViewHolder kept in the convertView tag. The status bar, address label and camera
 * image are looked up and cached but not set here.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Brand;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ListViewBrandAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Held by reference, so getCount and getView always read the caller's current list.
     */
    private final ArrayList<Brand> brandArrayList;

    public ListViewBrandAdapter(Context context, ArrayList<Brand> brandArrayList) {
        this.context = context;
        this.brandArrayList = brandArrayList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return brandArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cell_brand, null);
            viewHolder = new ViewHolder();
            viewHolder.task_status_bar = convertView.findViewById(R.id.task_status_bar);
            viewHolder.lblCustomerName = convertView.findViewById(R.id.lblCustomerName);
            viewHolder.lblAddress =  convertView.findViewById(R.id.lblAddress);
            viewHolder.imageViewCamera = convertView.findViewById(R.id.imageViewCamera);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Brand brand = brandArrayList.get(position);
        // The empty-string prefix turns the formatted value into a String for setText.
        viewHolder.lblCustomerName.setText(""+ Common.formatTextFieldsCamelCase(brand.getBrandName(), context, R.string.not_found));
        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation, so recycled rows skip the findViewById
     * calls.
     */
    public static class ViewHolder {
        View task_status_bar;
        TextView lblCustomerName;
        TextView lblAddress;
        ImageView imageViewCamera;
    }
}
