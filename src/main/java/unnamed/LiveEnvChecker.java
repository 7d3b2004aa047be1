package unnamed;

import android.app.Activity;

/** Makes sure the push engine is loaded ({@link LiveSoLoader}) before the anchor page uses it. */
public final class LiveEnvChecker {

    /** Told when the engine is ready. */
    public interface CheckCallback extends LiveSoLoader.Callback {
    }

    private LiveEnvChecker() {
    }

    public static void check(Activity activity, CheckCallback callback) {
        LiveSoLoader.load(activity, callback);
    }
}
