/*
 * Tells whether an activity's window lays out under the status bar, checking window flags first
 * and then the decor view's system-UI flags.
 */
package com.alibaba.poplayer.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Page helpers of PopLayer.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Whether the activity draws under the status bar (translucent or full-screen layout).
     */
    public static boolean isActivityImmersive(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        // Either window flag alone is enough, so a full-screen window answers true without reading
        // the decor view.
        if ((flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN)) != 0) {
            return true;
        }
        // Without those flags, only SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN on the decor view counts.
        int ui = window.getDecorView().getSystemUiVisibility();
        return (ui & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }
}
