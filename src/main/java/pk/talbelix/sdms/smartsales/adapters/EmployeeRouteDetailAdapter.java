/*
 * Binds a list of employee route entries to list rows, one row per entry, showing the day, area
 * name, week number and number of shops. Rows are inflated from the layout resource passed in and
 * reused through a holder stored as the view's tag, so the four view lookups run only once per row
 * view.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.EmployeeRouteDetail;

public class EmployeeRouteDetailAdapter extends BaseAdapter {
    private final Context context;
    private final int res;
    private ArrayList<EmployeeRouteDetail> employeeRouteDetails = new ArrayList<>();

    /**
     * The list is kept by reference, so later changes the caller makes to it show once the list
     * view is told to refresh. The context must be an Activity, because getView casts it to get
     * its layout inflater.
     */
    public EmployeeRouteDetailAdapter(Context context, int res, ArrayList<EmployeeRouteDetail> empRouteDetails) {
        this.context = context;
        this.employeeRouteDetails = empRouteDetails;
        this.res = res;

    }

    @Override
    public int getCount() {
        return employeeRouteDetails.size();
    }

    @Override
    public Object getItem(int pos) {

        return null;
    }

    @Override
    public long getItemId(int pos) {

        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A null view means no recycled row is available, so a new row is inflated and its holder
        // is attached as the tag that later binds read back.
        if (view == null) {

            LayoutInflater mInflater = ((Activity) context).getLayoutInflater();

            view = mInflater.inflate(res, viewGroup, false);

            holder = new ViewHolder();

            holder.txtDay = (TextView) view.findViewById(R.id.txtDay);
            holder.txtAreaName = (TextView) view.findViewById(R.id.txtAreaName);
            holder.txtWeekNo = (TextView) view.findViewById(R.id.txtWeeNo);
            holder.txtNoOfShops = (TextView) view.findViewById(R.id.txtNoOfShops);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        EmployeeRouteDetail empRouteDetail = employeeRouteDetails.get(pos);

        // Concatenating with an empty string always hands setText a String, whatever the getter
        // returns, so a number is shown as text rather than being treated as a string resource ID.
        holder.txtDay.setText("" + empRouteDetail.getDay());

        holder.txtAreaName.setText("" + empRouteDetail.getAreaName());

        holder.txtWeekNo.setText("" + empRouteDetail.getWeekNo());

        holder.txtNoOfShops.setText("" + empRouteDetail.getNoOfShops());

        return view;
    }

    static class ViewHolder {
        TextView txtDay, txtAreaName, txtWeekNo, txtNoOfShops;

    }
}
