/*
 * Turns the activity's current display rotation into degrees, the form that
 * ACUserConfigure.setDisplayOrientation passes on to AntCameraManager.
 */
package com.alipay.mobile.antcamera.utils;

import android.app.Activity;
import android.view.Surface;

/**
 * Camera helpers.
 */
public class CameraUtils {
    /** The screen's rotation in degrees (0, 90, 180, 270). */
    public static int getDisplayOrientation(Activity activity) {
        // ROTATION_0 and any unknown value map to 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
