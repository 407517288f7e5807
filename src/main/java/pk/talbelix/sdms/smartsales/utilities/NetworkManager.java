package pk.talbelix.sdms.smartsales.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * Connectivity checks. Each call that passes a context stores its application context, which the
 * overload without a context uses afterwards (false until the first such call).
 */
public class NetworkManager {

    /** The offline toast of BaseActivityTwo is shown at most once in this interval while offline. */
    private static final long OFFLINE_NOTICE_INTERVAL_MS = 60 * 1000;

    private static Context appContext;
    private static long lastOfflineNoticeAt = -1;

    public static boolean isConnectedToNetwork(Context context) {
        if (context == null) return isConnectedToNetwork();
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedToNetwork() {
        return appContext != null && isConnectedToNetwork(appContext);
    }

    /**
     * True when the device is offline and no offline notice was given in the last minute. Coming
     * back online resets the interval.
     */
    public static boolean shouldNotifyOffline(Context context) {
        if (isConnectedToNetwork(context)) {
            lastOfflineNoticeAt = -1;
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastOfflineNoticeAt >= 0 && now >= lastOfflineNoticeAt
                && now - lastOfflineNoticeAt < OFFLINE_NOTICE_INTERVAL_MS) return false;
        lastOfflineNoticeAt = now;
        return true;
    }
}
