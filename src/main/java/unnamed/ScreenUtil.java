/*
 * Helpers that turn dp and sp into whole pixels using the context's display metrics, read the
 * screen's size in pixels, and prepare an activity window.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen measures and window setup.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the display density and Math.round takes the nearest
        // pixel, so 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, float sp) {
        // Sp is scaled by the font scaling factor, so the result follows the user's font-size
        // setting.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Full-screen content under a transparent status bar, screen kept on (camera pages). */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The translucent-status flag has to be cleared and the system-bar-backgrounds flag set,
        // or the transparent status bar colour below is not applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
