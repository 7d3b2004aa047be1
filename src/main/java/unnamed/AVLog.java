package unnamed;

import android.util.Log;

/**
 * Log lines of the audio/video engine (open AV, TBConf) through android.util.Log. The one-argument
 * forms log under the "OpenAV" tag; the two-argument forms take the tag first.
 */
public final class AVLog {

    private static final String TAG = "OpenAV";

    private static volatile boolean logEnabled = true;

    private AVLog() {
    }

    /** Whether callers should build their log lines at all. */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }
}
