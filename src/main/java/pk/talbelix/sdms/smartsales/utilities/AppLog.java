/*
 * Static wrappers over android.util.Log that write under the tag "SmartSales" or a caller's tag
 * and return Log's result. Every method but Message checks isLogON and returns 0 when it is off;
 * with the constant set to true, all of them log.
 */
package pk.talbelix.sdms.smartsales.utilities;

import android.util.Log;

public class AppLog
{
    private static final String APP_TAG = "SmartSales";
    private static final boolean isLogON = true;


    /**
     * Logs at info level without the isLogON check, so it would still log if the switch were
     * turned off.
     */
    public static int Message(String msg) {
        return Log.i(APP_TAG, msg);
    }

    public static int Error(String msg) {
        if (isLogON) {
            return Log.e(APP_TAG, msg);
        }
        return 0;
    }

    public static int Information(String msg) {
        if (isLogON) {
            return Log.i(APP_TAG, msg);
        }
        return 0;
    }

    public static int Debug(String msg) {
        if (isLogON) {
            return Log.d(APP_TAG, msg);
        }
        return 0;
    }

    /**
     * Same output as Debug(String); only the two-argument form changes the tag.
     */
    public static int StackDebug(String msg) {
        if (isLogON) {
            return Log.d(APP_TAG, msg);
        }
        return 0;
    }

    public static int Error(String tag, String msg) {
        if (isLogON) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int Information(String tag, String msg) {
        if (isLogON) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int Debug(String tag, String msg) {
        if (isLogON) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int StackDebug(String tag, String msg) {
        if (isLogON) {
            // Appends "_Stack" to the tag, so tag "Sync" logs under "Sync_Stack".
            return Log.d(tag + "_Stack", msg);
        }
        return 0;
    }
}
