package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/** Full-screen pages with their own back button: the content goes under a transparent status bar. */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void apply(Activity activity, View backView) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (backView != null) {
            backView.setFitsSystemWindows(true);
        }
    }
}
