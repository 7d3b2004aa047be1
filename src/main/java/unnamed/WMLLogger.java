package unnamed;

import android.util.Log;

/**
 * Log of the mini-app (windmill) container.
 */
public final class WMLLogger {

    private WMLLogger() {
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
