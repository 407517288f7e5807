/*
 * Appends one row to a local log for each broadcast received, stamped with the current date-time.
 * A PROVIDERS_CHANGED_ACTION broadcast records whether the GPS provider is enabled now. Any other
 * action is taken as a connectivity change and records the present network state.
 */
package pk.talbelix.sdms.smartsales.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Logs GPS switches (gps_switch_log, gps_status 1 on / 0 off) on PROVIDERS_CHANGED_ACTION and
 * network switches (network_switch_log, "Connected" / "Disconnected") on connectivity changes;
 * the close-day upload sends both logs.
 */
public class SwitchLogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentValues values = new ContentValues();
        // The same yyyy-MM-dd HH:mm:ss text as other stamps, so log rows sort in time order as
        // text.
        values.put("updated_on", Common.getSystemCurrentDateTime());
        EmployeeDBML employeeDBML = new EmployeeDBML(context);
        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reads the provider state when the broadcast arrives, not from the intent, so the row
            // holds the state after the switch.
            values.put("gps_status", locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0);
            employeeDBML.insertGPSLog(values);
        } else {
            // Every action other than a provider change reaches this branch. The status is stored
            // as text, unlike the 0/1 GPS value.
            values.put("network_status", NetworkManager.isConnectedToNetwork(context) ? "Connected" : "Disconnected");
            employeeDBML.insertNetworkLog(values);
        }
    }
}
