/*
 * Checks the device's manufacturer and model strings against one fixed pair and reports an exact
 * match.
 */
package com.alibaba.android.teleconf.utils;

import android.os.Build;

public class RoomUtil {
    public static boolean isHuaWeiIdeaHub(){
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if("Huawei".equals(manufacturer) && "IdeaHub".equals(model)){
            return true;
        }
        return false;
    }
}
