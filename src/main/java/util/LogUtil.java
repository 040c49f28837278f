/*
 * Sends debug messages to the platform log under a fixed or given tag, unless the static showLog
 * switch is off.
 */
package util;

import android.util.Log;

/**
 * Writes to android.util.Log while showLog is on.
 */
public class LogUtil {

    public static final String TAG = "AppLog";
    public static boolean showLog = true;

    public static void log(String tag, String msg) {
        if (showLog) {
            // A null message is logged as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }
}
