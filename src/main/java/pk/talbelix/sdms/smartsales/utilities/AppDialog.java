/*
 * Builds a title-less dialog from the network alert layout, wires its OK button to dismiss it and
 * shows it; every call creates and shows a new dialog.
 */
package pk.talbelix.sdms.smartsales.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import pk.talbelix.sdms.smartsales.R;

/**
 * The "no network connection" dialog; OK closes it.
 */
public class AppDialog {

    /**
     * The context must be able to host a window, such as an Activity, for show() to succeed.
     */
    public static void show(Context context) {
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.network_alert_dialog);
        dialog.findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
