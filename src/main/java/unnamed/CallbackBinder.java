package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Binds a callback to the page that asked, so it is dropped once the page is gone; hands on to
 * {@link CallbackFactory}.
 */
public class CallbackBinder {

    private CallbackBinder() {
    }

    public static <T> T bind(Object callback, Class<T> type, Activity activity) {
        return CallbackFactory.wrap(callback, type, activity);
    }

    public static <T> T bind(Object callback, Class<T> type, Fragment fragment) {
        return CallbackFactory.wrap(callback, type, fragment);
    }
}
