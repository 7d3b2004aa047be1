/*
 * Each of the six event methods passes its own event name to trace. trace writes one verbose line
 * with the observer's simple class name and the owner's string form. Nothing else is done for any
 * event.
 */
package unnamed;

import android.util.Log;

/**
 * What a lifecycle observer does for the events it does not handle itself: it only traces them.
 */
public class LifecycleObserverDefaults {

    /**
     * Tag under which the lines are logged. Its verbose level must be enabled for anything to
     * appear.
     */
    private static final String TAG = "Lifecycle";

    private LifecycleObserverDefaults() {
    }

    private static void trace(String event, Object observer, Object owner) {
        // The check comes first, so the message string is built only when verbose logging is on
        // for this tag. observer must not be null, since getClass is called on it.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, event + " " + observer.getClass().getSimpleName() + " owner=" + owner);
        }
    }

    public static void onCreate(Object observer, Object owner) {
        trace("onCreate", observer, owner);
    }

    public static void onStart(Object observer, Object owner) {
        trace("onStart", observer, owner);
    }

    public static void onResume(Object observer, Object owner) {
        trace("onResume", observer, owner);
    }

    public static void onPause(Object observer, Object owner) {
        trace("onPause", observer, owner);
    }

    public static void onStop(Object observer, Object owner) {
        trace("onStop", observer, owner);
    }

    public static void onDestroy(Object observer, Object owner) {
        trace("onDestroy", observer, owner);
    }
}
