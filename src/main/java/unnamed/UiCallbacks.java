package unnamed;

import android.app.Activity;

/**
 * Wraps a callback so that it is delivered only while the given activity is alive; see
 * {@link CallbackFactory#wrap(Object, Class, Activity)}.
 */
public final class UiCallbacks {

    private UiCallbacks() {
    }

    public static <T> T wrap(Object callback, Class<T> type, Activity activity) {
        return CallbackFactory.wrap(callback, type, activity);
    }
}
