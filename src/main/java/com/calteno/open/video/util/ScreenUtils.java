/*
 * Switches an activity's window into sticky immersive full screen and back. One static saved
 * visibility value is shared between the two calls and across all activities. enterImmersiveSticky
 * records the window's flags before the first entry, applies the immersive flag set and installs a
 * listener that reapplies it whenever the navigation bar reappears. exitImmersiveSticky restores
 * the recorded flags and removes that listener.
 */
package com.calteno.open.video.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

public class ScreenUtils {
    // 保存原始可见性
    private static int savedUiVisibility;

    /**
     * 隐藏状态栏和导航栏，滑动系统栏时临时显示，自动隐藏。
     * uiOptions相当于
     * View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
     * | View.SYSTEM_UI_FLAG_FULLSCREEN
     * | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
     * | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
     * | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
     * | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
     *
     * @param activity
     */
    public static void enterImmersiveSticky(@NonNull Activity activity) {

        // Activities that are finishing or destroyed are left untouched.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Window window = activity.getWindow();

        if (window == null) {
            return;
        }

        // 获取根视图
        View decorView = window.getDecorView();

        // 保存原始可见性
        int currentUiVisibility = decorView.getSystemUiVisibility();
        // The flags are saved only when the sticky flag is absent, so a second enter call while
        // already immersive keeps the flags from before the first entry, and exit restores those.
        if ((currentUiVisibility & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == 0) {
            savedUiVisibility = currentUiVisibility;
        }

        // 启用沉浸模式
        int uiOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);

        // Replaces any listener already on the decor view, and captures this call's decorView and
        // uiOptions.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 如果导航栏可见，立即隐藏
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    // The whole immersive set is reapplied, so the status bar is hidden again
                    // along with the navigation bar.
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * 退出沉浸模式
     */
    public static void exitImmersiveSticky(@NonNull Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        Window window = activity.getWindow();

        if (window == null) {
            return;
        }

        // 获取根视图
        View decorView = window.getDecorView();

        // 恢复原始可见性
        decorView.setSystemUiVisibility(savedUiVisibility);

        // Removing the listener stops it from reimposing immersive flags after the restore above,
        // which uses the last saved value, possibly taken from another activity or still 0 if
        // enter never saved one.
        decorView.setOnSystemUiVisibilityChangeListener(null);
    }

}
