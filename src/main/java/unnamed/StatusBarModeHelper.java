package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Switches the status bar between dark and light icons.
 */
public final class StatusBarModeHelper {

    private StatusBarModeHelper() {
    }

    /** Light mode: dark icons on a light bar. */
    public static void setLightMode(Activity activity, boolean light) {
        setStatusBarMode(activity, light);
    }

    /** isDark: dark icons (for a light bar background). */
    public static void setStatusBarMode(Activity activity, boolean isDark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
