/*
 * Decides whether a player view sits vertically within a given visible rectangle, judged from the
 * view's on-screen bounds.
 */
package com.alibaba.android.uc.service.video.autoplay;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VideoAutoPlayHelper {

    private static transient IpChange $ipChange;

    public static boolean checkPlayerExposure(@NonNull Rect rect, View target, boolean autoCenter) {
        if (AndroidInstantRuntime.support($ipChange, "97111")) {
            return (Boolean) $ipChange.ipc$dispatch("97111", new Object[]{rect, target, autoCenter});
        }
        // An empty area, a detached or missing view, a zero-height view and a view with no visible
        // part are all rejected before any geometry is compared.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return false;
        }
        if (target == null || target.getParent() == null) {
            return false;
        }
        int targetHeight = target.getHeight();
        if (targetHeight <= 0) {
            return false;
        }
        Rect targetRect = new Rect();
        if (!target.getGlobalVisibleRect(targetRect)) {
            return false;
        }
        if (autoCenter) {
            // With autoCenter only the vertical midpoint must fall inside the area. Example: a
            // 400px view whose visible rect spans 700..900 inside a 100..900 area passes with
            // autoCenter (700+200 ≤ 900, 900−200 ≥ 100) but fails without it (700+400 > 900).
            targetHeight >>= 1;
        }

        return !(targetRect.top + targetHeight > rect.bottom || targetRect.bottom - targetHeight < rect.top);
    }
}
