package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/** Status bar facts the live pages lay themselves out by. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** The page hides the status bar (FLAG_FULLSCREEN). */
    public static boolean isFullScreen(Activity activity) {
        return activity != null && activity.getWindow() != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** The height of the status bar, from the system's dimension. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
