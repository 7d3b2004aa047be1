package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Log lines and event tracking of the contact, org and CRM pages. log/warn/logError take either a
 * message with its format arguments, or a tag, a format and its arguments; track* report an event
 * (with optional formatted arguments) to the statistics artifact.
 */
public class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String first, Object... rest) {
        String[] line = split(first, rest);
        Log.i(line[0], line[1]);
    }

    /** A line under the tag, the format filled with the arguments. */
    public static void info(String tag, String format, Object[] args) {
        Log.i(tag == null ? TAG : tag, format(format, args));
    }

    public static void warn(String first, Object... rest) {
        String[] line = split(first, rest);
        Log.w(line[0], line[1]);
    }

    public static void logError(String first, Object... rest) {
        String[] line = split(first, rest);
        Log.e(line[0], line[1]);
    }

    public static void track(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void trackEvent(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void track(Object page, String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void track(Object page, String event, String format, Object[] args) {
        trackFormat(page, event, format, args);
    }

    public static void logEvent(Object page, String event, String format, Object[] args) {
        trackFormat(page, event, format, args);
    }

    public static void trackFormat(Object page, String event, String format, Object[] args) {
        Map<String, String> props = new HashMap<>();
        props.put("args", format(format, args));
        TrackUtils.trackEvent(event, props);
    }

    /** [tag, message]: a String after the first argument makes the first one the tag. */
    static String[] split(String first, Object[] rest) {
        if (rest != null && rest.length > 0 && rest[0] instanceof String) {
            Object[] args = Arrays.copyOfRange(rest, 1, rest.length);
            if (args.length == 1 && args[0] instanceof Object[]) {
                args = (Object[]) args[0];
            }
            return new String[]{first == null ? TAG : first, format((String) rest[0], args)};
        }
        return new String[]{TAG, format(first, rest)};
    }

    static String format(String format, Object[] args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ENGLISH, format, args);
        } catch (RuntimeException e) {
            return format + " " + Arrays.toString(args);
        }
    }
}
