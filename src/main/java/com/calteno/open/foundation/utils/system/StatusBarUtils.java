/*
 * Switches a window to an edge-to-edge transparent status bar, toggles dark or light status bar
 * text, and later detects whether such a bar is in use so a view can be padded by the status bar
 * height. Detection accepts either the translucent status flag, or the layout-fullscreen flag
 * together with a transparent bar color, which is what configTransparentStatusBar sets. Every
 * entry point returns silently on a null window or activity.
 */
package com.calteno.open.foundation.utils.system;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

/**
 * 状态栏：透明（沉浸）状态栏与状态栏文字深浅
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * 内容延伸到状态栏下，状态栏透明
     */
    @SuppressWarnings("deprecation")
    public static void configTransparentStatusBar(@Nullable Window window) {
        if (window == null) {
            return;
        }
        // The translucent flag must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
        // setStatusBarColor call below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Existing visibility bits are kept and the layout flags are OR'ed in, so content is laid
        // out under the status bar without losing earlier settings such as light status bar text.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * @param darkText true 为深色文字（用于浅色背景）
     */
    @SuppressWarnings("deprecation")
    public static void updateStatusTextColor(@Nullable Window window, boolean darkText) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the LIGHT_STATUS_BAR bit changes. A light status bar draws dark text, so darkText
        // sets the bit and false clears it.
        flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void updateStatusTextColor(@Nullable Activity activity, boolean darkText) {
        if (activity != null) {
            updateStatusTextColor(activity.getWindow(), darkText);
        }
    }

    /**
     * 当前页面是否使用了透明状态栏（内容延伸到状态栏下）
     */
    @SuppressWarnings("deprecation")
    public static boolean checkTransparentStatusBar(@Nullable Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        int flags = window.getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0 && window.getStatusBarColor() == Color.TRANSPARENT;
    }

    /**
     * 使用透明状态栏时给 view 顶部加上状态栏高度的内边距
     */
    public static void addStatusBarPaddingIfUsingTransparentStatusBar(@Nullable View view, @Nullable Activity activity) {
        if (view == null || !checkTransparentStatusBar(activity)) {
            return;
        }
        // Each call adds the height to the current top padding. For example, 8 px of padding with
        // a 72 px status bar becomes 80, and a second call makes it 152.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + SystemUtil.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
