package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Wraps a callback so it is delivered on the main thread only while the page that asked is
 * alive; hands on to CallbackFactory, under the name some callers use.
 */
public final class CallbackHelper {

    private CallbackHelper() {
    }

    public static <T> T wrap(Object callback, Class<T> type, Activity activity) {
        return CallbackFactory.wrap(callback, type, activity);
    }

    public static <T> T wrap(Object callback, Class<T> type, Fragment fragment) {
        return CallbackFactory.wrap(callback, type, fragment);
    }
}
