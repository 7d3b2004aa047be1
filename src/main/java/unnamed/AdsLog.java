package unnamed;

import android.util.Log;

/**
 * Log lines of the ads module through android.util.Log.
 */
public class AdsLog {

    private AdsLog() {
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
