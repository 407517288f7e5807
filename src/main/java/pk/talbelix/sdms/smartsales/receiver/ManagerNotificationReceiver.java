/*
 * When a broadcast arrives and the network is up, fetches the current user's unclosed days from
 * the server on a background task and posts one high-priority notification per day, naming the
 * employee and the distributor. doUpdate runs the fetch in doInBackground, which parses the JSON
 * reply into ClosingDayTime items. onPostExecute then runs on the main thread and hands each item
 * to showNotification with an increasing id. Tapping any of the notifications opens BaseActivity.
 */
package pk.talbelix.sdms.smartsales.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.BaseActivity;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.ClosingDayTime;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class ManagerNotificationReceiver extends BroadcastReceiver {

    private Service1 api;
    /**
     * Assigned inside the background task on every fetch and read there to get the user id.
     */
    private PreferencesHandler prefs;

    /**
     * With no network the broadcast is simply dropped; nothing is queued for a later attempt.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

       //if network is available, fetch the unclosed days and notify about them
        if (NetworkManager.isConnectedToNetwork()) {

           doUpdate(context);
        }
    }
    /**
     * Declares and starts a one-shot AsyncTask; context is final so the local class can still use
     * it on the worker and main threads.
     */
    private void doUpdate(final Context context) {

        class getClosingDayTimeData extends AsyncTask<Void, Void, ArrayList<ClosingDayTime>> {

            @Override
            protected ArrayList<ClosingDayTime> doInBackground(Void... params) {

                // Starting with an empty list means a failed call or parse still returns a list,
                // so onPostExecute sees size 0 and posts nothing.
                ArrayList<ClosingDayTime>arrayList=new ArrayList<ClosingDayTime>();
                JSONObject jsonObject ;
                jsonObject=new JSONObject();
                // The API object used here is the local ApiHelper below, separate from the
                // receiver's api field.
                prefs = new PreferencesHandler(context);
                //Initialization of classes
                ApiHelper api = new ApiHelper(context);
                // The web call and the parse share one try, and arrayList is only replaced once
                // parsing returns, so a failure at either step keeps it empty.
                try {
                    // Calling the web service
                    jsonObject = api.getClosingDayTimeData(prefs.getUserID());
                    arrayList=ClosingDayTime.parseClosingDayTime(jsonObject);
                }catch (Exception e) {

                    // Exceptions are printed and swallowed; no error reaches the user.
                    e.printStackTrace();
                }

                return arrayList;
            }

            @Override
            protected void onPostExecute(ArrayList<ClosingDayTime>   closingDayTimes) {
                super.onPostExecute(closingDayTimes);


                // For three unclosed days the loop posts ids 1, 2 and 3; a later run with two days
                // reuses ids 1 and 2 and replaces those notifications.
                if(closingDayTimes.size()>0)
                {
                    // Each unclosed day gets its own id from 1 upwards, so all of them stay visible.
                    int notificationId = 1;
                    for (ClosingDayTime item:closingDayTimes)
                    {
                        showNotification(context,item.getEmployeeName(),item.getDistributorName(),notificationId++);
                    }
                }

            }
        }

        getClosingDayTimeData updateData = new getClosingDayTimeData();
        // execute uses AsyncTask's default serial executor, so this fetch waits behind any other
        // task queued on it.
        updateData.execute(new Void[0]);

    }

    /**
     * Builds and posts one notification under notificationId, re-creating the channel on every
     * call; creating it again with the same id still leaves a single channel.
     */
    private void showNotification(Context context,String employeeName , String distributorName, int notificationId) {

        // Same channel id as NotificationReceiver, so on Android O and later both receivers post
        // into one channel.
        String CHANNEL_ID = "pk.talbelix.sdms.smartsales.notifications";
        CharSequence name = context.getResources().getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, BaseActivity.class);

        // The bundle is empty, so BaseActivity receives no extras telling it which day was tapped.
        Bundle bundle = new Bundle();
        notificationIntent.putExtras(bundle);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification's id is the request code, so FLAG_CANCEL_CURRENT replaces only that
        // notification's earlier pending intent and the others still open the app.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;

        // From API 26 the channel's importance controls how the notification is shown; older
        // versions read setPriority on the builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name,  NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
            // The builder is made without a channel argument and gets the channel through
            // setChannelId.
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
        // Add as notification
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // With employee "E1" and distributor "D1" the expanded text reads "Employee :E1" then, on
        // a new line, "Distributor:D1 not closed yet".
        bigTextStyle.bigText("Employee :"+employeeName+"\nDistributor:"+distributorName+ " not closed yet");
        mBuilder.setStyle(bigTextStyle);
        // Auto-cancel removes the notification once it is tapped.
        mBuilder.setAutoCancel(true);
        // The first id, 1, is shared with NotificationReceiver, so a day-close reminder and the
        // first manager alert replace each other.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }
}
