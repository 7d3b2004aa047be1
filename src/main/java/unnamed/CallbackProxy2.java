package unnamed;

import android.app.Activity;

/**
 * Host-bound callbacks of the reminder and calendar screens: the returned proxy forwards calls to the
 * wrapped callback only while its activity (or fragment) is alive; see {@link CallbackFactory}.
 */
public class CallbackProxy2 extends CallbackProxy {

    protected CallbackProxy2() {
    }

    public static <T> T proxy(Object callback, Class<T> type, Activity activity) {
        return wrap(callback, type, activity);
    }

    public static <T> T proxy(Object callback, Class<T> type, androidx.fragment.app.Fragment fragment) {
        return wrap(callback, type, fragment);
    }

    public static <T> T wrap(Object callback, Class<T> type, android.support.v4.app.Fragment fragment) {
        return wrap(callback, type, fragment == null ? null : (Activity) fragment.getActivity());
    }

    public static <T> T create(Object callback, Class<T> type, androidx.fragment.app.Fragment fragment) {
        return wrap(callback, type, fragment);
    }
}
