package unnamed;

import android.app.Activity;
import android.view.View;

/** Keeps a top-bar view of a full-screen page clear of the status bar in either orientation. */
public final class OrientationViewHelper {

    private OrientationViewHelper() {
    }

    public static void adapt(Activity activity, View view) {
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
    }
}
