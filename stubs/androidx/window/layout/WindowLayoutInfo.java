/*
 * Stand-in for androidx.window.layout.WindowLayoutInfo (Jetpack WindowManager, not served here).
 * The display features that fall inside a window.
 */
package androidx.window.layout;

import java.util.Collections;
import java.util.List;

public final class WindowLayoutInfo {
    private final List<DisplayFeature> mDisplayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> displayFeatures) {
        mDisplayFeatures = Collections.unmodifiableList(displayFeatures);
    }

    public List<DisplayFeature> getDisplayFeatures() {
        return mDisplayFeatures;
    }

    @Override
    public String toString() {
        return "WindowLayoutInfo{ DisplayFeatures[" + mDisplayFeatures + "] }";
    }
}
