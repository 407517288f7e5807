/*
 * Turns each broadcast it receives into a new broadcast with the action "alarm", sent through the
 * receiving context; none of the incoming intent's action or extras is passed on.
 */
package pk.talbelix.sdms.smartsales.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

public class AutoDayCloseReceiver extends BroadcastReceiver {

    private Service1 api;
    private PreferencesHandler prefs;
    private OnReceiveListener onReceiveListener = null;
    private Boolean result = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The new intent carries only an action, so any receiver registered for "alarm" gets it
        // with no extras.
        context.sendBroadcast(new Intent("alarm"));

    }

    //Custom Listners
    public interface OnReceiveListener{
        void onReceive(Intent intent);
    }

}
