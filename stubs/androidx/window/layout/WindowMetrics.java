/*
 * Stand-in for androidx.window.layout.WindowMetrics (Jetpack WindowManager, not served here).
 * The bounds of a window.
 */
package androidx.window.layout;

import android.graphics.Rect;

public final class WindowMetrics {
    private final Rect mBounds;

    public WindowMetrics(Rect bounds) {
        mBounds = new Rect(bounds);
    }

    public Rect getBounds() {
        return new Rect(mBounds);
    }
}
