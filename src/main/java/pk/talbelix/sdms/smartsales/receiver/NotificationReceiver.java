/*
 * Posts a fixed reminder to close the day whenever a broadcast reaches it, without reading the
 * intent. showNotification creates the same channel as ManagerNotificationReceiver on Android O
 * and later, builds a high-priority notification that opens BaseActivity when tapped, and posts it
 * under id 1, so a new reminder replaces the previous one instead of stacking.
 */
package pk.talbelix.sdms.smartsales.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import pk.talbelix.sdms.smartsales.BaseActivity;
import pk.talbelix.sdms.smartsales.R;

public class NotificationReceiver extends BroadcastReceiver
{


    @Override
    public void onReceive(Context context, Intent intent)
    {
        showNotification(context);

    }

    void showNotification(Context context) {

        String CHANNEL_ID = "pk.talbelix.sdms.smartsales.notifications";
        CharSequence name = context.getResources().getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, BaseActivity.class);

        Bundle bundle = new Bundle();
        notificationIntent.putExtras(bundle);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no update or cancel flag means a matching pending intent the system
        // already holds is returned as is rather than replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_MUTABLE);

        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;

        // On API 26 and later the channel's importance decides visibility; below that the
        // builder's PRIORITY_HIGH is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name,  NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLights(Color.RED, 300, 300)
                    .setChannelId(CHANNEL_ID)
                    .setContentTitle("SmartSales");
        }
        else
        {
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle("SmartSales");
        }
        mBuilder.setContentIntent(contentIntent);

        // Plain content text, not the big-text style used by the manager alerts, so long text is
        // cut to one line.
        mBuilder.setContentText("we're just reminding you to close the day");
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(1, mBuilder.build());

    }



}
