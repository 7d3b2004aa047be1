/*
 * Stand-in for androidx.window.layout.DisplayFeature (Jetpack WindowManager, not served here).
 * A physical feature of the display (such as a fold) and where it is in the window.
 */
package androidx.window.layout;

import android.graphics.Rect;

public interface DisplayFeature {
    Rect getBounds();
}
