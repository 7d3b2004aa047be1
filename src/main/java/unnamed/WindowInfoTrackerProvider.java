package unnamed;

import android.content.Context;

import androidx.window.layout.WindowInfoTracker;

/**
 * Static access to WindowInfoTracker.getOrCreate (a Kotlin companion call in the library), for
 * Java callers.
 */
public final class WindowInfoTrackerProvider {

    private WindowInfoTrackerProvider() {
    }

    public static WindowInfoTracker getOrCreate(Context context) {
        return WindowInfoTracker.getOrCreate(context);
    }
}
