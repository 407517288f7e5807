/*
 * Lists employees with a checkbox that records, in each User bean's sendNotification field,
 * whether that employee should be notified, stored as "true" or "false". Toggling edits the beans
 * in place, and the list sits in a static field, so other code reads the choices from the same
 * objects passed to the latest constructor.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.User;

public class RecyclerViewEmployeeAdapter extends RecyclerView.Adapter<RecyclerViewEmployeeAdapter.ViewHolder> {


    private final Context context;
    /**
     * Static and replaced by each constructor through this, so only the most recent adapter's list
     * is reachable through the class.
     */
    public static ArrayList<User> userArrayList;

    public RecyclerViewEmployeeAdapter(Context context, ArrayList<User> userArrayList) {
        this.context = context;
        this.userArrayList = userArrayList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView lblEmployeeName;
        public CheckBox checkboxEmployee;

        public ViewHolder(View itemView) {
            super(itemView);
            lblEmployeeName = (TextView) itemView.findViewById(R.id.lblEmployeeName);
            checkboxEmployee = (CheckBox) itemView.findViewById(R.id.checkboxEmployee);

        }
    }

    @Override
    public RecyclerViewEmployeeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_employee_list, parent, false);
        RecyclerViewEmployeeAdapter.ViewHolder viewHolder = new RecyclerViewEmployeeAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewEmployeeAdapter.ViewHolder holder, final int position) {

        final User user = userArrayList.get(position);
        holder.lblEmployeeName.setText(user.getEmployeeName());
        // Clearing the listener first stops setChecked on a reused row from firing the previous
        // row's listener and changing that employee's bean.
        holder.checkboxEmployee.setOnCheckedChangeListener(null);
        // Any value other than "true" (ignoring case), including null, shows as unchecked.
        holder.checkboxEmployee.setChecked(Boolean.parseBoolean(user.getSendNotification()));
        holder.checkboxEmployee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("isChecked --------", " id: " + user.getEmployeeId() + " " + isChecked);

                // No redraw is needed, because only this row's bean and its already toggled
                // checkbox change.
                user.setSendNotification(String.valueOf(isChecked));
            }

        });

    }

    @Override
    public int getItemCount() {
        return userArrayList.size();
    }


}
