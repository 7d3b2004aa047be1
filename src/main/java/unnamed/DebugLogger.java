package unnamed;

import android.util.Log;

/**
 * Detail log written to logcat only; used for verbose network probing output.
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
