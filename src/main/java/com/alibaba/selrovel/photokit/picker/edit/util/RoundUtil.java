/*
 * Converts the display's rotation code into degrees and snaps a raw angle to 0, 90, 180 or 270.
 * When the angle has not moved far enough from the previous orientation, the previous orientation
 * is kept, which stops small wobbles near a boundary from flipping the result.
 */
package com.alibaba.selrovel.photokit.picker.edit.util;

import android.app.Activity;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RoundUtil {

    private static transient IpChange $ipChange;

    public static final int ORIENTATION_HYSTERESIS = 5;

    public static int getDisplayRotation(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38910")) {
            return (Integer) ipChange.ipc$dispatch("38910", new Object[]{activity});
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotation codes 1, 2 and 3 map to 90, 180 and 270 degrees, and 0 or any other code gives
        // 0.
        if (rotation != 1) {
            if (rotation != 2) {
                return rotation != 3 ? 0 : 270;
            }
            return 180;
        }
        return 90;
    }

    /**
     * i is the raw angle in degrees and i2 is the previous snapped orientation, where -1 means
     * there is none yet.
     */
    public static int roundOrientation(int i, int i2) {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38923")) {
            return (Integer) ipChange.ipc$dispatch("38923", new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
        }
        // Snap to the nearest multiple of 90 only when the new angle is far enough from the previous one
        if (i2 == -1) {
            z = true;
        } else {
            int abs = Math.abs(i - i2);
            // Distance is measured the short way round the circle: i=350 and i2=0 give abs 350 and
            // min(350, 10)=10, which is under 50, so i2 is kept.
            z = Math.min(abs, 360 - abs) >= 50;
        }
        // Rounds to the nearest quarter turn: i=130 gives (175/90)*90=90, and i=330 gives 360 %
        // 360 = 0.
        return z ? (((i + 45) / 90) * 90) % 360 : i2;
    }
}
