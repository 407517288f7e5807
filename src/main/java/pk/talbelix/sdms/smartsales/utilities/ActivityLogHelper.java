/*
 * Sends a screen activity event for the logged-in user to the server in the background, stamped
 * with the device time at the moment of the call.
 */
package pk.talbelix.sdms.smartsales.utilities;

import android.content.Context;
import android.os.AsyncTask;

import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

public class ActivityLogHelper {

    public static void push(final Context context, String screenName, String eventType) {
        // A null context or screen name drops the event before any preferences or network work.
        if (context == null || screenName == null) return;
        final PreferencesHandler prefs = new PreferencesHandler(context);
        final long userId      = prefs.getUserID();
        // Zero or a negative id means no logged-in user, so nothing is sent.
        if (userId <= 0) return;
        // Captured on the calling thread, so a delay before the pool runs the task does not shift
        // the time.
        final String occurredOn = Common.getSystemCurrentDateTime();
        // Runs on the thread pool so it does not wait behind other tasks on AsyncTask's serial
        // executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                try {
                    new ApiHelper(context).saveActivityLog(
                            (int) userId, screenName, eventType, occurredOn);
                    AppLog.Debug("ActivityLog: OK userId=" + userId + " screen=" + screenName);
                } catch (Exception e) {
                    // Failures are only logged; the event is not stored or retried.
                    AppLog.Debug("ActivityLog: FAILED — " + e.getMessage());
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
