package unnamed;

import com.calteno.open.foundation.utils.log.Logger;

/**
 * Debug trace of the immersive episode pages, written to the foundation logger under one tag.
 */
public final class DebugLog {

    private static final String TAG = "ImmersiveEpisode";

    private DebugLog() {
    }

    public static void log(String msg) {
        Logger.d(TAG, msg);
    }
}
