package unnamed;

import android.app.Activity;

/**
 * Stand-in for loading the live player engine's native libraries (a host: no native engine is
 * shipped here). The player's Java side is the stand-in TaoLiveVideoView, which needs no native
 * code, so loading succeeds at once.
 */
public final class PlayerLoader {

    /** Told when the player is loaded. */
    public interface Callback {
        void onSuccess(Object data);
    }

    private PlayerLoader() {
    }

    public static void load(Activity activity, Callback callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
