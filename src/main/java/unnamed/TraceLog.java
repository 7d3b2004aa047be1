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
}
