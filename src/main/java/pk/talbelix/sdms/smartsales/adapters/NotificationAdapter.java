/*
 * Feeds a list view from a list of Notification objects, one row per entry in list order. Each row
 * is inflated from the layout given to the constructor, and its two text views are found once and
 * kept in a ViewHolder on the row's tag, so a recycled row only has its message and time texts
 * rewritten.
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
import pk.talbelix.sdms.smartsales.bean.Notification;

/**
 * Stored notifications, each with its message and the time it arrived.
 */
public class NotificationAdapter extends BaseAdapter {

    /**
     * The caller's own list, not a copy; count, items and rows are read from it on each call, so
     * the adapter sees whatever the list holds at that moment.
     */
    private final ArrayList<Notification> notifications;
    private final int res;
    private final LayoutInflater inflater;

    public NotificationAdapter(Context context, int layoutRes, ArrayList<Notification> notifications) {
        this.notifications = notifications;
        this.res = layoutRes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a place in the list, not a particular
        // notification.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched; a recycled row must carry the holder stored
        // below, or the cast fails.
        if (convertView == null) {
            convertView = inflater.inflate(res, parent, false);
            holder = new ViewHolder();
            holder.txtMessage = convertView.findViewById(R.id.notification_message);
            holder.txtTime = convertView.findViewById(R.id.notification_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notification notification = notifications.get(position);
        holder.txtMessage.setText(notification.getMessage());
        holder.txtTime.setText(notification.getMessage_time());
        return convertView;
    }

    static class ViewHolder {
        TextView txtMessage, txtTime;
    }
}
