package unnamed;

import android.app.Activity;

/**
 * Stand-in for loading the live push engine's native libraries (a host: no native engine is
 * shipped here). The engine's Java side is the stand-in {@link PreviewView}, which needs no native
 * code, so loading succeeds at once and the page goes on.
 */
public final class LiveSoLoader {

    /** Told when the engine is loaded. */
    public interface Callback {
        void onSuccess(Object result);
    }

    private LiveSoLoader() {
    }

    public static void load(Activity activity, Callback callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
