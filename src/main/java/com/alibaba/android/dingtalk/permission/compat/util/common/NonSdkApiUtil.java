/*
 * Returns true only when both the app's target SDK and the running device are at API 28 or above.
 * A null context or an unreadable target SDK gives false.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import android.content.Context;
import android.os.Build;

public class NonSdkApiUtil {

    public static boolean limitedOS(Context context) {
        if (context == null){
            return false;
        }

        if (CommonUtils.getTargetSdkVersion(context) < Build.VERSION_CODES.P){
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            return false;
        }

        return true;
    }

}
