package unnamed;

import android.app.Activity;

/**
 * Wraps a callback so that it is delivered only while the given activity is alive; see
 * {@link CallbackFactory#wrap(Object, Class, Activity)}.
 */
public final class UiCallbacks {

    private UiCallbacks() {
    }

    /** Result of a load handed to the UI: the value, or the error code and reason. */
    public interface ResultListener<T> {
        void onSuccess(T result);

        void onException(String code, String reason);
    }

    public static <T> T wrap(Object callback, Class<T> type, Activity activity) {
        return CallbackFactory.wrap(callback, type, activity);
    }
}
