/*
 * Shows market visit brand images in a grid. Each cell's address is a fixed base string followed
 * directly by the image's stored path, and Picasso loads it at 200 by 200 pixels with the launcher
 * icon as placeholder and error image. getItem returns the actual image entry at a position. Cells
 * are reused through a holder kept in the view's tag.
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
import pk.talbelix.sdms.smartsales.bean.MarketVisitBrandImage;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class GridMarketVisitImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList;
    private final LayoutInflater layoutInflater;

    public GridMarketVisitImageAdapter(Context context, ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList) {
        this.context = context;
        this.marketVisitBrandImageArrayList = marketVisitBrandImageArrayList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return marketVisitBrandImageArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.marketVisitBrandImageArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when none is recycled, and its image view is looked up once and
        // cached in the holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.market_visit_image_items, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MarketVisitBrandImage marketVisitBrandImage = marketVisitBrandImageArrayList.get(position);

        AppLog.Error("MarketVImage path Adapter-------------", " " + marketVisitBrandImage.getImagePath());

        // The base string contains no "/mrshandler.ashx", so split gives back one element, the
        // whole string, which is used as the base below.
        String[] baseURl = "https://smartsales.example/webapi/api/".split("/mrshandler.ashx");
        AppLog.Error("BaseURl 0 index--------", " " + baseURl[0]);
        AppLog.Error("MarketVBrandImage path after base url ---", " " + baseURl[0] + marketVisitBrandImage.getImagePath());

        // No separator is added between the base and the path, unlike the customer image grid, so
        // the stored path must supply whatever follows the base. For example, a path of img/a.jpg
        // gives the base followed directly by img/a.jpg. Binding to the same ImageView again
        // replaces any pending Picasso request for it.
        Picasso.get()
                .load(baseURl[0] + marketVisitBrandImage.getImagePath())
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
