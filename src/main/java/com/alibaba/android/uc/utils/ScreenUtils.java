/*
 * Screen geometry and orientation helpers for player and layout code. getScreenOrientation maps a
 * player rotate status to an ActivityInfo orientation constant; getScreenPoint reads the display
 * size from the resumed or current activity and falls back to device-wide sizes; isLandscape reads
 * the default display rotation, and isLandscapeDisplay also counts wide, near-square screens as
 * landscape.
 */
package com.alibaba.android.uc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

public class ScreenUtils {

    public static int getScreenOrientation(PlayerExtendStateData.ScreenRotateStatus statusHelper) {
        if (statusHelper == PlayerExtendStateData.ScreenRotateStatus.Left) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (statusHelper == PlayerExtendStateData.ScreenRotateStatus.Right) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // Any status other than Left or Right, including null, lets the sensor pick either
            // landscape side.
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
    }

    /**
     * 获取屏幕的宽、高
     */
    public static Point getScreenPoint(Activity activity) {
        if (activity == null) {
            return null;
        }

        //noinspection deprecation
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        // Display.getSize reports the app's usable window size, which can be smaller than the
        // physical screen, for example without system bars.
        defaultDisplay.getSize(outSize);
        return outSize;
    }

    public static Point getScreenPoint() {
        Activity activity = STAppContext.instance().getResumeActivity();
        if (activity == null) {
            // Falls back from the resumed activity to the current one, then to device-wide sizes,
            // so this overload never returns null.
            activity = STAppContext.instance().getCurrentActivity();
        }
        Point point = ScreenUtils.getScreenPoint(activity);
        if (point == null) {
            point = new Point(DisplayUtil.getScreenWidth() , DisplayUtil.getScreenHeight());
        }
        return point;
    }

    /**
     * 当前是否为横屏
     */
    public static boolean isLandscape() {
        try {
            WindowManager wmService = (WindowManager) Foundation.getApplication().getSystemService(Context.WINDOW_SERVICE);
            if (wmService == null) {
                return false;
            }
            int degree = wmService.getDefaultDisplay().getRotation();
            // Only 90 and 270 degree rotations count; a missing service or any exception reports
            // false.
            return degree == Surface.ROTATION_90 || degree == Surface.ROTATION_270;
        } catch (Throwable e) {
        }
        return false;
    }
    /**
     * 当前是否为横屏或方屏
     * @return  是横屏或方屏返回true，否则返回false
     */
    public static boolean isLandscapeDisplay() {
        return isLandscape() || isSquareScreen();
    }

    public static boolean isSquareScreen() {
        // Width over height as a float, e.g. an 1800 by 2000 unfolded screen gives 0.9 and counts
        // as square when the configured fold-screen threshold is, say, 0.8, while a 1080 by 2400
        // phone gives 0.45.
        return 1.0f * DisplayUtil.getDeviceWidth() / DisplayUtil.getDeviceHeight() > ImmersiveAguaSwitcher.getImmersiveConfig().getFoldScreenExpandThreshold();
    }
}
