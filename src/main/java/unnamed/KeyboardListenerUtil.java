/*
 * Registers and unregisters a global layout listener on the decor view of an activity's window,
 * where layout changes such as the soft keyboard resizing the window are reported. Both calls go
 * through observer and do nothing for a null activity, window or listener.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewTreeObserver;

/** Adds/removes a global-layout listener on an activity's window, used to notice the soft keyboard. */
public final class KeyboardListenerUtil {
    private KeyboardListenerUtil() {
    }

    public static void addListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewTreeObserver observer = observer(activity);
        if (observer != null && listener != null) {
            observer.addOnGlobalLayoutListener(listener);
        }
    }

    public static void removeListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewTreeObserver observer = observer(activity);
        if (observer != null && listener != null) {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    private static ViewTreeObserver observer(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // A dead observer throws IllegalStateException on add or remove, so it is treated as no
        // observer.
        return observer.isAlive() ? observer : null;
    }
}
