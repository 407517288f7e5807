/*
 * Shows a grid of pictures from a list of URIs, loading each one into its cell's image view with
 * Picasso with no placeholder, error image or resizing. Cells use a fixed grid item layout and are
 * reused through a holder kept as the view's tag.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;

public class GridImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Uri> uriArrayList;
    private final LayoutInflater layoutInflater;

    public GridImageAdapter(Context context, ArrayList<Uri> uriArrayList) {
        this.context = context;
        // The list is kept by reference, so the grid's size follows whatever the caller's list
        // holds when it is next laid out.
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
        // Inflating happens only when no view can be recycled, and the image view and label are
        // looked up once here.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_image_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageViewVisitPrescription = convertView.findViewById(R.id.imageVisitPrescription);
            viewHolder.lblVisitPrescriptionName = convertView.findViewById(R.id.lblVisitPrescriptionName);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Loading again on every bind, with Picasso replacing any pending request for the same
        // image view, keeps a recycled cell from ending up with the picture of its previous
        // position.
        Picasso.get().load(uriArrayList.get(position)).into(viewHolder.imageViewVisitPrescription);

        return convertView;
    }

    public static class ViewHolder {
        ImageView imageViewVisitPrescription;
        TextView lblVisitPrescriptionName;
    }
}
