package unnamed;

import android.app.Activity;

/** Gets the live push engine ready (its native libraries, through {@link LiveSoLoader}). */
public final class LiveInitializer {

    /** Told when the engine is ready. */
    public interface Callback {
        void onSuccess(Object object);
    }

    private LiveInitializer() {
    }

    public static void init(Activity activity, final Callback callback) {
        LiveSoLoader.load(activity, result -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }
}
