/*
 * Shows a grid of images from a list of URIs, one cell per URI, and hands each URI to
 * Common.previewCapturedImage to draw into the cell's image view. Cells use a fixed grid item
 * layout and are reused through a holder kept in the view's tag.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class GridBrandImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Uri> uriArrayList;
    private final LayoutInflater layoutInflater;

    public GridBrandImageAdapter(Context context, ArrayList<Uri> uriArrayList) {
        this.context = context;
        // The list is kept by reference, so getCount follows its current size.
        this.uriArrayList = uriArrayList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return uriArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // When no view can be recycled, one is inflated and its image view and label are looked up
        // once and stored in the holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_image_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageViewVisitPrescription = convertView.findViewById(R.id.imageVisitPrescription);
            viewHolder.lblVisitPrescriptionName = convertView.findViewById(R.id.lblVisitPrescriptionName);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image is redrawn on every bind, recycled cells included, so a reused cell does not
        // keep the picture from its previous position. Scaling and decoding are left to
        // previewCapturedImage.
        Common.previewCapturedImage(viewHolder.imageViewVisitPrescription,uriArrayList.get(position));

        return convertView;
    }

    public static class ViewHolder {
        ImageView imageViewVisitPrescription;
        TextView lblVisitPrescriptionName;
    }
}
