/*
 * Displays customer images in a grid. Each address is built from a fixed base string, the company
 * code from stored preferences and the image's stored path, and the image is loaded with Picasso
 * at 200 by 200 pixels. The launcher icon shows while loading and when loading fails. getItem
 * returns the actual CustomerImage at a position, so callers can read the entry behind a tapped
 * cell.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.CustomerImage;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class GridCustomerSalesImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CustomerImage> customerImageArrayList;
    private final LayoutInflater layoutInflater;
    /**
     * The company code is read from preferences on every bind, so a changed code applies the next
     * time a cell is drawn.
     */
    private final PreferencesHandler preferencesHandler;

    public GridCustomerSalesImageAdapter(Context context, ArrayList<CustomerImage> customerImageArrayList) {
        this.context = context;
        this.customerImageArrayList = customerImageArrayList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferencesHandler = new PreferencesHandler(context);

    }

    @Override
    public int getCount() {
        return customerImageArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.customerImageArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.customer_sales_image_items, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CustomerImage customerImage = customerImageArrayList.get(position);

        AppLog.Error("CustomerImage path Adapter-------------", " " + customerImage.getCustomerImagePath());

        // The base string contains no "/mrshandler.ashx", so split returns a single element
        // holding the whole string, and baseURl[0] is that string.
        String[] baseURl = "https://smartsales.example/webapi/api/".split("/mrshandler.ashx");
        AppLog.Error("BaseURl 0 index--------", " " + baseURl[0]);
        AppLog.Error("CustomerImage path after base url ---", " " + baseURl[0] + "/" + preferencesHandler.getCompanyCode() + "/CustomerImages/" + customerImage.getCustomerImagePath());

        // The address is the base, then "/", the company code, "/CustomerImages/" and the stored
        // path. For example, company code ABC and path x.jpg give the base followed by
        // "/ABC/CustomerImages/x.jpg". Picasso loads off the main thread and replaces any earlier
        // request for the same ImageView when a recycled cell is rebound.
        Picasso.get()
                .load(baseURl[0] + "/" + preferencesHandler.getCompanyCode() + "/CustomerImages/" + customerImage.getCustomerImagePath())
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .resize(200, 200)
                .into(viewHolder.imageView);

        return convertView;
    }

    public static class ViewHolder {
        ImageView imageView;
    }
}
