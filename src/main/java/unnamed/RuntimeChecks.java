package unnamed;

import android.os.Looper;

/**
 * Precondition checks used by the web view layouts.
 */
public final class RuntimeChecks {

    private RuntimeChecks() {
    }

    /**
     * Layout changes touch views, so they must run on the main thread.
     */
    public static void checkState() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
