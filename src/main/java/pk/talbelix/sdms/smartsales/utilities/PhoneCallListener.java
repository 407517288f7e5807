/*
 * Logs the end of a call only after an off-hook state has been seen. A ringing call that is never
 * answered goes to idle without passing through off-hook, so it logs nothing.
 */
package pk.talbelix.sdms.smartsales.utilities;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the call started from a customer row and logs when it ends.
 */
public class PhoneCallListener extends PhoneStateListener {

    /**
     * Set on off-hook and cleared on the first idle that follows.
     */
    private boolean isPhoneCalling = false;

    public PhoneCallListener() {
        super();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            isPhoneCalling = true;
            AppLog.Debug("PhoneCallListener", "Call started");
        } else if (state == TelephonyManager.CALL_STATE_IDLE && isPhoneCalling) {
            isPhoneCalling = false;
            AppLog.Debug("PhoneCallListener", "Call ended");
        }
    }
}
