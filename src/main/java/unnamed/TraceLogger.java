package unnamed;

import android.util.Log;

/**
 * Trace log lines through android.util.Log: the first argument is the tag, the rest is joined.
 */
public class TraceLogger {

    public TraceLogger() {
    }

    public static void log(String... parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        Object[] rest = new Object[parts.length - 1];
        System.arraycopy(parts, 1, rest, 0, rest.length);
        Log.i(AppLogger2.tag(parts[0]), AppLogger2.message(rest));
    }
}
