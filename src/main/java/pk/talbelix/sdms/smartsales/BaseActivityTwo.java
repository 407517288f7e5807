/*
 * Base activity that checks connectivity and GPS on every resume. When
 * NetworkManager.shouldNotifyOffline says so, it shows a network warning, and while GPS is off it
 * asks the user to turn it on. onCreate fetches the LocationManager that onResume relies on.
 * showGPSDialog builds a dialog that either sends the user to location settings or finishes the
 * activity. Subclasses that override onCreate or onResume must call these super methods.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class BaseActivityTwo extends Activity {

    private AlertDialog.Builder gpsAlertDialogBuilder;
    private AlertDialog gpsAlertDialog;
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before onResume runs, which the lifecycle ensures as long as subclasses call
        // super.onCreate.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkManager.shouldNotifyOffline(getApplicationContext()))
            AppToast.Show(this, getString(R.string.network_exception));
        // check for gps status.

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // While GPS is off, a resume shows the dialog unless it is already showing.
            if (gpsAlertDialog == null || !gpsAlertDialog.isShowing())
                showGPSDialog();

        } else {
            // When the user comes back from settings with GPS on, the next resume closes the
            // dialog that was left open.
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
            }
        }

    }

    private void showGPSDialog() {
        // A new builder and dialog are made on each call. gpsAlertDialog then points at the newest
        // one, which onResume checks.
        gpsAlertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so back press and outside touches cannot close it; only the two buttons
        // can.
        gpsAlertDialogBuilder
                .setMessage("GPS is disabled in your device. Enable it for better results. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // The dialog stays up while settings are open. On return, onResume
                                // decides whether to dismiss it.
                                startActivity(callGPSSettingIntent);

                            }
                        });
        gpsAlertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // Besides this screen, the activity held in BaseActivity.context is also
                        // finished when it is set, so declining GPS leaves both.
                        if (BaseActivity.context != null) {
                            ((BaseActivity) BaseActivity.context).finish();
                        }

                        finish();
                    }
                });

        gpsAlertDialogBuilder.create();
        gpsAlertDialog = gpsAlertDialogBuilder.show();
    }


}
