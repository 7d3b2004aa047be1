/*
 * Sets a window's status bar to a chosen color with page content laid out beneath it, and supplies
 * a semi-transparent black default for that color.
 */
package com.alibaba.lightapp.nebula.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MiniAppStatusBarUtil {

    public static int getTransStatusBarColor() {
        // Alpha 0x4f is 79 of 255, so this is black at roughly 31% opacity.
        return Color.argb(0x4f, 0, 0, 0);
    }

    public static void setTransStatusBar(Activity activity, int color) {
        // Drawing system bar backgrounds and setStatusBarColor exist only from API 21, so on older
        // devices the bar is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final Window window = activity.getWindow();
        if (window == null || window.getDecorView() == null) {
            return;
        }

        // Translucent status must be cleared and bar-background drawing enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int vis = window.getDecorView().getSystemUiVisibility();
        // Existing visibility flags are kept; the two added ones lay content out under the status
        // bar, with stable insets.
        vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(vis);

        window.setStatusBarColor(color);
    }
}
