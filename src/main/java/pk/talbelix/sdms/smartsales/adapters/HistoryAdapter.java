/*
 * Binds a list of DailyRoute records to history rows that show a name, a date and a status pill.
 * getView inflates a row once and caches its three TextViews in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookups. Each call formats the record's fields through Common
 * helpers and maps its visit type to a TaskStatus label. That label fills the pill text and also
 * selects its colors in applyStatusStyle, so the two agree only while the switch strings match
 * TaskStatus.toString().
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.TaskStatus;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class HistoryAdapter extends BaseAdapter {
    private final Context ctx;
    private final LayoutInflater inflater;
    /**
     * The list is held by reference; callers who change it must call notifyDataSetChanged on this
     * adapter before rows reflect the change.
     */
    private final ArrayList<DailyRoute> items;

    public HistoryAdapter(Context ctx, ArrayList<DailyRoute> items) {
        this.ctx = ctx;
        this.items = items;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int pos) { return items.get(pos); }

    @Override
    public long getItemId(int pos) { return pos; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_history_item, parent, false);
            holder = new ViewHolder();
            holder.txtName   = convertView.findViewById(R.id.txtHistoryName);
            holder.txtDate   = convertView.findViewById(R.id.txtHistoryDate);
            holder.txtStatus = convertView.findViewById(R.id.txtHistoryStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row content is rebound on every call, because a recycled view still holds the texts and
        // colors of whatever row it last showed.
        DailyRoute item = items.get(position);

        holder.txtName.setText(Common.formatTextFieldsCamelCase(
                item.getDocName(), ctx, R.string.empty));

        holder.txtDate.setText(Common.formatTextFields(
                Common.parseDate(item.getRouteDate()), ctx, R.string.empty));

        // When fromInteger yields null the row shows "Unknown", which has no case below and so
        // gets the grey default style.
        TaskStatus taskStatus = TaskStatus.fromInteger(item.getVisit_type());
        String status = taskStatus != null ? taskStatus.toString() : "Unknown";
        holder.txtStatus.setText(status);

        applyStatusStyle(holder.txtStatus, status);

        return convertView;
    }

    private void applyStatusStyle(TextView pill, String status) {
        int bgColor, textColor;

        // Matching is on the display string, so any label that differs from these case strings
        // falls to the grey default; "Hold" shares that branch explicitly.
        switch (status) {
            case "Done":
                bgColor   = ContextCompat.getColor(ctx, R.color.green);
                textColor = ContextCompat.getColor(ctx, R.color.white);
                break;
            case "Pending":
                bgColor   = ContextCompat.getColor(ctx, R.color.orange);
                textColor = ContextCompat.getColor(ctx, R.color.white);
                break;
            case "Postpone":
                bgColor   = ContextCompat.getColor(ctx, R.color.red_01);
                textColor = ContextCompat.getColor(ctx, R.color.white);
                break;
            case "Assigned":
                bgColor   = ContextCompat.getColor(ctx, R.color.yellow);
                textColor = ContextCompat.getColor(ctx, R.color.black);
                break;
            case "Hold":
            default:
                bgColor   = ContextCompat.getColor(ctx, R.color.grey_01);
                textColor = ContextCompat.getColor(ctx, R.color.black);
                break;
        }

        // Tint the shared pill background drawable with the status color
        GradientDrawable pillBg = (GradientDrawable)
                ContextCompat.getDrawable(ctx, R.drawable.bg_badge_status).mutate();
        // mutate() gives this row its own drawable state, so setColor here does not recolor other
        // rows that use bg_badge_status; the cast requires that resource to be a shape drawable.
        pillBg.setColor(bgColor);

        pill.setBackground(pillBg);
        pill.setTextColor(textColor);
    }

    /**
     * Holds the row's views, found once at inflation, so rebinding a recycled row needs no
     * findViewById calls.
     */
    private static class ViewHolder {
        TextView txtName, txtDate, txtStatus;
    }
}
