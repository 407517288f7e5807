/*
 * Shows each CityArea as a row with its area name, employee id and a check box. The checked state
 * lives in the static ActivityRequestRouteManager.selectedItems shared with that screen, not in
 * the row views. The constructor clears that list, so building a new adapter drops any selection
 * already made. getView reads each row's check state from the list, so a recycled row shows the
 * right state for the area it now holds.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.ActivityRequestRouteManager;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.CityArea;

/**
 * Requested areas with a check box each. Checking a row adds its area to
 * ActivityRequestRouteManager.selectedItems, which the approval sends; unchecking removes it.
 */
public class AdapterRequestRoute extends BaseAdapter {

    /**
     * Held by reference and read on every getCount and getView call, so changes to the caller's
     * list show up after the adapter is notified.
     */
    private final ArrayList<CityArea> areas;
    private final int res;
    private final LayoutInflater inflater;

    public AdapterRequestRoute(Context context, int layoutRes, ArrayList<CityArea> areas) {
        this.areas = areas;
        this.res = layoutRes;
        this.inflater = LayoutInflater.from(context);
        // A new list of requests starts with nothing selected.
        ActivityRequestRouteManager.selectedItems.clear();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(res, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            holder.txtAreaName = convertView.findViewById(R.id.txtAreaName);
            holder.txtEmployee = convertView.findViewById(R.id.txtEmployeeName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CityArea area = areas.get(position);
        holder.txtAreaName.setText(area.getAreaName());
        holder.txtEmployee.setText("Employee: " + area.getEmployeeId());
        // The listener is removed first so that binding a recycled row does not change the list.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The lookup uses CityArea's equality, so areas that compare equal share one check state.
        holder.checkBox.setChecked(ActivityRequestRouteManager.selectedItems.contains(area));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The area's own selected flag is kept in step with the shared list, so code
                // reading either one sees the same choice.
                area.setSelected(isChecked);
                if (isChecked) {
                    // Checking an area already in the list adds nothing, which keeps the list free
                    // of duplicates; for example, checking two rows that hold equal areas leaves
                    // one entry.
                    if (!ActivityRequestRouteManager.selectedItems.contains(area))
                        ActivityRequestRouteManager.selectedItems.add(area);
                } else {
                    // Removes only the first equal element; the guard above ensures there is never
                    // more than one.
                    ActivityRequestRouteManager.selectedItems.remove(area);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView txtAreaName, txtEmployee;
    }
}
