/*
 * Stand-in for androidx.window.layout.WindowInfoTracker (Jetpack WindowManager, not served here).
 * Host stand-in: reports the window layout of an activity; this host has no folding display, so the
 * layout has no display features.
 */
package androidx.window.layout;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public interface WindowInfoTracker {

    WindowLayoutInfo currentWindowLayoutInfo(Activity activity);

    static WindowInfoTracker getOrCreate(Context context) {
        return new WindowInfoTracker() {
            @Override
            public WindowLayoutInfo currentWindowLayoutInfo(Activity activity) {
                return new WindowLayoutInfo(Collections.<DisplayFeature>emptyList());
            }
        };
    }
}
