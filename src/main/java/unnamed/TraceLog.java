package unnamed;

import android.util.Log;

/**
 * Trace log lines through android.util.Log.
 */
public class TraceLog {

    private TraceLog() {
    }

    /** Writes at the android.util.Log priority given (Log.INFO, Log.ERROR, ...). */
    public static void write(int priority, String tag, String message) {
        Log.println(priority, AppLogger2.tag(tag), String.valueOf(message));
    }

    public static void info(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void error(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    public static void log(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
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
