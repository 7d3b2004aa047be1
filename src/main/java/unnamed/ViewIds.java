package unnamed;

import android.view.View;

/**
 * Ids of views that code builds and lays out relative to each other.
 */
public final class ViewIds {
    public static final int GUIDE_UP_TEXT = View.generateViewId();
    public static final int GUIDE_RIGHT_TEXT = View.generateViewId();

    private ViewIds() {
    }
}
