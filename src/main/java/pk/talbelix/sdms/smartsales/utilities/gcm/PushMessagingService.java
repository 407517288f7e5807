/*
 * Picks one of three push kinds from the data map, builds the Intent that a tap should open, and
 * hands it to showNotification. The chat test runs first, so a chat push that also carries
 * order_id is treated as chat. A text push with no "message" value returns early and is not
 * stored, broadcast or notified. Every other path ends in exactly one notification.
 */
package pk.talbelix.sdms.smartsales.utilities.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import pk.talbelix.sdms.smartsales.ActivityChat;
import pk.talbelix.sdms.smartsales.ActivityOrderNotification;
import pk.talbelix.sdms.smartsales.BaseActivity;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.dbml.NotificationDBML;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Receives the push messages (data payload). A chat push ("type" = "chat", as ChatHelper sends it)
 * is notified and opens the conversation. A new-order push (it carries "order_id") is notified and
 * opens ActivityOrderNotification with the order's values as String extras. Any other push is a
 * text ("message"): it is stored in notifications, broadcast to the splash (DISPLAY_MESSAGE_ACTION,
 * extra "message") and notified so that a tap opens the notification list.
 */
public class PushMessagingService extends FirebaseMessagingService {

    /**
     * The broadcast is limited to this app's own package through setPackage.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "pk.talbelix.sdms.smartsales.DISPLAY_MESSAGE";
    private static final String CHANNEL_ID = "pk.talbelix.sdms.smartsales.notifications";
    /**
     * These keys are copied one to one from the push data into the Intent extras.
     */
    private static final String[] ORDER_EXTRAS = {ActivityOrderNotification.EXTRA_ORDER_ID,
            ActivityOrderNotification.EXTRA_CUSTOMER_NAME, ActivityOrderNotification.EXTRA_EMPLOYEE_NAME,
            ActivityOrderNotification.EXTRA_ORDER_AMOUNT, ActivityOrderNotification.EXTRA_LAT,
            ActivityOrderNotification.EXTRA_LNG};

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent open;
        String title;
        String text;
        if ("chat".equals(data.get("type"))) {
            open = new Intent(this, ActivityChat.class);
            open.putExtra("conversationId", data.get("conversationId"));
            open.putExtra("conversationName", data.get("conversationName"));
            title = data.get("senderName");
            text = data.get("text");
        } else if (data.containsKey(ActivityOrderNotification.EXTRA_ORDER_ID)) {
            open = new Intent(this, ActivityOrderNotification.class);
            // A key missing from the push becomes a null String extra rather than being left out.
            for (String key : ORDER_EXTRAS) open.putExtra(key, data.get(key));
            // For example, order_id "42" gives the title "New order #42", and the customer name
            // becomes the text.
            title = "New order #" + data.get(ActivityOrderNotification.EXTRA_ORDER_ID);
            text = data.get(ActivityOrderNotification.EXTRA_CUSTOMER_NAME);
        } else {
            text = data.get("message");
            if (text == null) return;
            ContentValues values = new ContentValues();
            values.put("message", text);
            values.put("message_time", Common.getSystemCurrentDateTime());
            // The notification row is inserted before the broadcast is sent and before the
            // notification is shown.
            new NotificationDBML(this).insertNotification(values);
            sendBroadcast(new Intent(DISPLAY_MESSAGE_ACTION).setPackage(getPackageName()).putExtra("message", text));
            open = new Intent(this, BaseActivity.class);
            open.putExtra("isNotification", true);
            title = getString(R.string.app_name);
        }
        showNotification(title, text, open);
    }

    private void showNotification(String title, String text, Intent open) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Calling this on every push leaves an
        // existing channel's importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // The truncated clock value is both the notification id and the PendingIntent request
        // code. Each push therefore gets its own notification, and FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier one. Two pushes in the same millisecond share an id,
        // and the later one replaces the earlier.
        int id = (int) System.currentTimeMillis();
        // NEW_TASK is needed because the activity is started from a service context.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
