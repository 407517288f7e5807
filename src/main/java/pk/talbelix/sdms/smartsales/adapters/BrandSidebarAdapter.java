/*
 * Builds a brand sidebar with one row per Product, showing a one-letter avatar and a name, with
 * one row drawn as active. setActivePosition stores the chosen index and calls
 * notifyDataSetChanged so every visible row redraws with the right style. Because rows are
 * recycled, getView sets the full active or inactive style on each call.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Product;

public class BrandSidebarAdapter extends BaseAdapter {

    private final Context         context;
    private final LinkedList<Product> brands;
    /**
     * The first row is active until setActivePosition is called; an index outside the list leaves
     * no row marked active.
     */
    private       int             activePosition = 0;

    public BrandSidebarAdapter(Context context, LinkedList<Product> brands) {
        this.context = context;
        this.brands  = brands;
    }

    public void setActivePosition(int position) {
        this.activePosition = position;
        notifyDataSetChanged();
    }

    @Override public int        getCount()            { return brands.size(); }
    /**
     * LinkedList.get walks the nodes, so each lookup takes time proportional to the position.
     */
    @Override public Object     getItem(int position) { return brands.get(position); }
    @Override public long       getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_brand_sidebar, parent, false);
            holder = new ViewHolder();
            holder.tvAvatar = convertView.findViewById(R.id.tvBrandAvatar);
            holder.tvName   = convertView.findViewById(R.id.tvBrandName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product brand = brands.get(position);

        // Falls back to the product name when no brand name is set
        String name = (brand.getBrandName() != null && !brand.getBrandName().isEmpty())
                ? brand.getBrandName() : brand.getProductName();

        String initial;
        if (name != null && !name.isEmpty()) {
            // The first character is upper-cased, so the name "dettol" gives the avatar "D"; a
            // null or empty name gives "?".
            initial = String.valueOf(name.charAt(0)).toUpperCase();
        } else {
            initial = "?";
        }

        holder.tvAvatar.setText(initial);
        holder.tvName.setText(name);

        boolean isActive = (position == activePosition);
        // Both branches set the row background, avatar drawable and name colour, so a recycled row
        // never keeps the previous row's look.
        if (isActive) {
            convertView.setBackgroundColor(Color.parseColor("#0F172A"));
            holder.tvAvatar.setBackgroundResource(R.drawable.bg_brand_avatar_active);
            holder.tvName.setTextColor(Color.parseColor("#93C5FD"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#1E293B"));
            holder.tvAvatar.setBackgroundResource(R.drawable.bg_brand_avatar);
            holder.tvName.setTextColor(Color.parseColor("#64748B"));
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tvAvatar;
        TextView tvName;
    }
}
