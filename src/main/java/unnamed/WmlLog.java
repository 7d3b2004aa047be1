/*
 * Each varargs call is flattened into one message by join and then passed to android.util.Log.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the Weex pages: the parts are joined with spaces.
 */
public final class WmlLog {

    private WmlLog() {
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    static String join(Object... parts) {
        // A space goes before each part once the builder is non-empty. d(tag, "a", 1) logs "a 1",
        // a null part appends "null", a null array gives an empty message, and a leading empty
        // string adds no space.
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
