/*
 * Supplies spinner rows for a list of date strings, one text label per entry, using the
 * spinner_employee_dates layout. Rows are inflated once and reused through a ViewHolder in the
 * tag. Because BaseAdapter's drop-down view defaults to getView, the open list uses the same
 * layout.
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

public class SpinnerEmployeeDatesAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Entries are displayed exactly as stored; no date parsing happens here.
     */
    private final ArrayList<String> dateArrayList;
    private final LayoutInflater layoutInflater;

    public SpinnerEmployeeDatesAdapter(Context context, ArrayList<String> dateArrayList) {
        this.context = context;
        this.dateArrayList = dateArrayList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dateArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row  == null) {
            row = this.layoutInflater.inflate(R.layout.spinner_employee_dates, null);

            holder = new ViewHolder();
            holder.lblEmployeeDate = (TextView) row.findViewById(R.id.lblEmployeeDate);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // A null entry appears as the text null because of the concatenation.
        holder.lblEmployeeDate.setText("" + dateArrayList.get(position));
        return row;
    }

    public static class ViewHolder {
        TextView lblEmployeeDate;
    }

}
