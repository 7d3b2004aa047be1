package unnamed;

import android.util.Log;

/**
 * Log tag of the feeds channel model (channel list, refresh types).
 */
public final class ChannelLogger {
    private static final String TAG = "FeedsChannel";

    private ChannelLogger() {
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
