/*
 * Lists doctors for selection. Each row shows the name, the address, the distance to two decimals,
 * a checked or unchecked image from the Doctor's selected flag, and a photo that Picasso loads
 * from a fixed web address followed by the doctor's image name. The constructor and updateAdapter
 * set the list that getCount and getView read by position, and updateAdapter also triggers a
 * redraw. Views come from the layout id given to the constructor and are recycled through a
 * ViewHolder kept in the row tag. The context must be an Activity because getView casts it to one.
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

import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Doctor;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class SelectDoctorAdapter extends BaseAdapter {
    /**
     * Rebuilt on each getView call, so it only holds the address for the row bound last.
     */
    private String ImageName;
    private ArrayList<Doctor> arrayList = new ArrayList<Doctor>();
    private final int res;
    private final Context context;
    URL url;

    public SelectDoctorAdapter(Context context, int trID, ArrayList<Doctor> arr) {
        this.context = context;
        arrayList = arr;
        res = trID;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflator = ((Activity) context).getLayoutInflater();
            convertView = layoutInflator.inflate(res, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.selectedArea);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.txtAreaName);
            viewHolder.textViewAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            viewHolder.textViewDistance = (TextView) convertView.findViewById(R.id.txtDistance);
            viewHolder.customerImage = (ImageView) convertView.findViewById(R.id.OutletImage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Doctor cityArea = arrayList.get(position);
        viewHolder.textView.setText(Common.formatTextFieldsCamelCase(cityArea.getName(), context, 0));
        viewHolder.textViewAddress.setText(Common.formatTextFieldsCamelCase(String.valueOf(cityArea.getAddress()), context, 0));
        // Formatted with the default locale, so 3.14159 shows as 3.14, or as 3,14 where a comma is
        // the decimal mark, before the text formatting is applied.
        viewHolder.textViewDistance.setText(Common.formatTextFieldsCamelCase(String.valueOf(String.format("%.2f", cityArea.getDistance())), context, 0));

        // Both branches set the image so a recycled row drops the previous doctor's state.
        if (cityArea.getSelected()) {
            viewHolder.checkBox.setBackgroundResource(R.drawable.checked);
        } else {
            viewHolder.checkBox.setBackgroundResource(R.drawable.unchecked);
        }
        ImageName = "https://images.example/webapi//" + cityArea.getCustomerImage();
        // Picasso loads in the background and shows the placeholder meanwhile and on failure;
        // fit().centerCrop() scales the photo to fill the ImageView bounds. Loading into a
        // recycled ImageView replaces any request still pending for it.
        Picasso.get().load(ImageName)
                .placeholder(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .fit().centerCrop()
                .into(viewHolder.customerImage);

        return convertView;
    }

    /**
     * Replaces the list by reference and redraws; calling it with the same list also refreshes
     * changed selected flags.
     */
    public void updateAdapter(ArrayList<Doctor> list) {
        this.arrayList = list;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView textView;
        TextView textViewAddress;
        TextView textViewDistance;
        ImageView checkBox;
        ImageView customerImage;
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
