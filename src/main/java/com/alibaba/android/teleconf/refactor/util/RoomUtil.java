/*
 * Tells whether the app runs on one particular device by checking the build's manufacturer and
 * model strings.
 */
package com.alibaba.android.teleconf.refactor.util;

import android.os.Build;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RoomUtil {
    private static transient IpChange $ipChange;

    public static boolean isHuaWeiIdeaHub() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56241")) {
            return (Boolean) change.ipc$dispatch("56241", new Object[0]);
        } else {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Both comparisons are exact and case-sensitive, so any other spelling or model name
            // yields false.
            return "Huawei".equals(manufacturer) && "IdeaHub".equals(model);
        }
    }
}
