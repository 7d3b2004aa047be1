/*
 * Writes log lines to the Android log under a tag and sends tracking events through TrackUtils.
 * Both paths build their text with format.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Log lines and click/event tracking of the user module.
 */
public class UserTrace {

    private static final String TAG = "UserTrace";

    private UserTrace() {
    }

    /** module and tag name the log line; message may hold %s placeholders filled from args. */
    public static void log(String module, String tag, String message, Object... args) {
        // A null tag falls back to "UserTrace". The module is put in brackets before the message.
        Log.i(tag == null ? TAG : tag, "[" + module + "] " + format(message, args));
    }

    public static void logError(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void trackClick(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void trackEvent(Object page, String event, String format, Object[] args) {
        Map<String, String> props = new HashMap<>();
        // The whole formatted text goes as one "args" property of the event.
        props.put("args", format(format, args));
        TrackUtils.trackEvent(event, props);
    }

    /**
     * Builds a message that never throws and never returns null.
     */
    static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        // Without a placeholder the args are appended, each after a space: format("sent", 3, "ok")
        // gives "sent 3 ok".
        if (!format.contains("%")) {
            StringBuilder sb = new StringBuilder(format);
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            return sb.toString();
        }
        try {
            // Locale.ENGLISH keeps numbers in ASCII digits whatever the device language is.
            return String.format(Locale.ENGLISH, format, args);
        } catch (RuntimeException e) {
            // A bad pattern or too few args, such as format("%s of %s", 1), returns the pattern as
            // it is.
            return format;
        }
    }
}
