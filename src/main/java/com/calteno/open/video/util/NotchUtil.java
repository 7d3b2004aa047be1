/*
 * Prepares an activity window for edge-to-edge display: the status bar is made transparent, the
 * root view gets status-bar padding only on notch screens, and the status text color is updated.
 * The activity must not be null.
 */
package com.calteno.open.video.util;

import android.app.Activity;
import android.view.View;

import com.calteno.open.foundation.utils.device.NotchScreenUtil;
import com.calteno.open.foundation.utils.system.StatusBarUtils;

public class NotchUtil {
    public static void notchWindow(Activity activity, View rootView) {
        StatusBarUtils.configTransparentStatusBar(activity.getWindow());

        if (NotchScreenUtil.hasNotchScreen(activity)) {
            StatusBarUtils.addStatusBarPaddingIfUsingTransparentStatusBar(rootView, activity);
        }
        StatusBarUtils.updateStatusTextColor(activity, true);
    }
}
