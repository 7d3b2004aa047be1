/*
 * Detects a display cutout from the root window insets of an activity's decor view; the Context
 * overload resolves an activity through ViewUtils.findActivity and takes the same path.
 */
package com.calteno.open.foundation.utils.device;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 刘海屏判断：以系统报告的 DisplayCutout 为准
 */
public class NotchScreenUtil {

    private NotchScreenUtil() {
    }

    public static boolean hasNotchScreen(@Nullable Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Root insets are null until the view is attached to a window, so an early call, e.g. in
        // onCreate, reports false.
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // A cutout with no bounding rects counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    public static boolean hasNotchScreen(@Nullable Context context) {
        return hasNotchScreen(ViewUtils.findActivity(context));
    }
}
