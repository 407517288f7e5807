/*
 * Binds outlets to list rows showing the name and area, formatted through Common with the
 * not_found string as fallback, the raw latitude and longitude, and a picture loaded with Picasso
 * that falls back to the launcher icon when the outlet has no image URL.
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

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class OutletAdapter extends BaseAdapter {

	/**
	 * The caller's list replaces this initial empty list in the constructor and backs count and
	 * views.
	 */
	private ArrayList<Outlet> outletList = new ArrayList<>();
	private final Context ctx;
	private final int res;


	public OutletAdapter(Context context, int grid, ArrayList<Outlet> list) {
		this.ctx = context;
		this.outletList = list;
		this.res = grid;
	}

	@Override
	public int getCount() {
		return this.outletList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so outlets cannot be read back through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// The context is cast to Activity, so the adapter must be built with an Activity
			// context.
			LayoutInflater inflater = ((Activity) this.ctx).getLayoutInflater();
			row = inflater.inflate(this.res, parent, false);
			holder = new ViewHolder();

			holder.txtTitle = row.findViewById(R.id.txtOutletName);
			holder.txtArea = row.findViewById(R.id.txtOutletArea);
			holder.txtLatLon = row.findViewById(R.id.txtOutletLatLon);
			holder.imgOutlet = row.findViewById(R.id.imgOutlet);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final Outlet item = this.outletList.get(position);
		holder.txtTitle.setText(Common.formatTextFieldsCamelCase(item.getOutletName(), this.ctx, R.string.not_found));
		holder.txtArea.setText(Common.formatTextFieldsCamelCase(item.getOutletAreaName(), this.ctx, R.string.not_found));
		// Joins the two coordinates with a comma and space, so 31.5 and 74.3 become "31.5, 74.3".
		holder.txtLatLon.setText(item.getOutletLat()+", "+item.getOutletLong());
		// An image is loaded in both branches, so a recycled row never keeps the previous outlet's
		// picture; fit() waits until the ImageView is measured and centerCrop() fills its bounds.
		if(!item.getOutletCustomerImage().isEmpty()) {
			Picasso.get()
					.load(item.getOutletCustomerImage())
					.fit().centerCrop()
					.into(holder.imgOutlet);
		}
		else {
			Picasso.get()
					.load(R.mipmap.ic_launcher)
					.fit().centerCrop()
					.into(holder.imgOutlet);
		}
		return row;
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView txtTitle, txtArea, txtLatLon;
		ImageView imgOutlet;
	}

}
