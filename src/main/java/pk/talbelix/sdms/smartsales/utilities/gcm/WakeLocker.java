package pk.talbelix.sdms.smartsales.utilities.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock held between acquire and release. It times out after ten minutes if
 * release is never called.
 */
public abstract class WakeLocker {

    private static final long TIMEOUT_MS = 10 * 60 * 1000;
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "smartsales:WakeLocker");
        wakeLock.acquire(TIMEOUT_MS);
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
    }
}
