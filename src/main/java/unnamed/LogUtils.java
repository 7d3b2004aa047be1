/*
 * Each logging method writes at one fixed android.util.Log level, with the tag and message built
 * by AppLogger2, so log/info/i and debug/d are aliases of the same level. traceClick formats its
 * arguments once, writes them to the log, then reads the same text back as comma-separated
 * key=value pairs for the statistics service.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Log lines through android.util.Log and click tracking with formatted arguments.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void debug(Object tag, Object... parts) {
        Log.d(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void info(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void d(Object tag, Object... parts) {
        Log.d(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void i(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void w(Object tag, Object... parts) {
        Log.w(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void e(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /** Reports a click with its arguments, e.g. traceClick(null, "x_click", "org_id=%d", orgId). */
    public static void traceClick(Activity activity, String event, String format, Object... args) {
        String params = format == null ? "" : String.format(Locale.US, format, args);
        Log.i(TAG, "click " + event + " " + params);
        Map<String, String> props = new HashMap<>();
        // The params are split on commas and each piece is trimmed around '='; e.g. "org_id=5,
        // type=a" gives org_id to 5 and type to a.
        for (String pair : params.split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pieces with no '=' or an empty key, such as "=x", or the "" left when
            // format is null.
            if (eq > 0) {
                props.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        // A RuntimeException from the statistics side is logged as a warning instead of reaching
        // the caller.
        try {
            CallbackFactory.getStatistics().ctrlClicked(event, props);
        } catch (RuntimeException e) {
            Log.w(TAG, "statistics unavailable: " + e);
        }
    }

    /** The first part is the tag, the others are joined into the message. */
    public static void log(String[] parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        // parts[0] is the tag and the rest is joined; e.g. {"T", "a", "b"} logs "a" and "b" under
        // T, and a one-element array gives an empty rest.
        Object[] rest = new Object[parts.length - 1];
        System.arraycopy(parts, 1, rest, 0, rest.length);
        android.util.Log.i(AppLogger2.tag(parts[0]), AppLogger2.message(rest));
    }
}
