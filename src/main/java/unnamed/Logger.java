package unnamed;

import android.util.Log;

/**
 * App log lines through android.util.Log (first argument the tag, the rest joined) and event
 * tracking.
 */
public class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void info(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void i(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void logInfo(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void error(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void logError(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void reportError(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /** Logs the event with its argument and reports it to the statistics artifact. */
    public static void trackEvent(Object page, String event, String arg) {
        Log.i(TAG, "track " + event + " " + arg);
        try {
            CallbackFactory.getStatistics().ctrlClicked(page == null ? null : String.valueOf(page), event, null);
        } catch (RuntimeException e) {
            Log.w(TAG, "statistics unavailable: " + e);
        }
    }

    /** The first part is the tag, the others are joined into the message. */
    public static void log(String[] parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        Object[] rest = new Object[parts.length - 1];
        System.arraycopy(parts, 1, rest, 0, rest.length);
        android.util.Log.i(AppLogger2.tag(parts[0]), AppLogger2.message(rest));
    }
}
