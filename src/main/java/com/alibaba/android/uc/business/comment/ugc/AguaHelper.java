/*
 * Decides whether the window-height switch applies on this device, using two lists from the
 * "fix_window_height_do_not_update" Agua dictionary. The brand or, failing that, the model must
 * appear in the device list, and the current SDK level must appear in the version list; any miss
 * returns false.
 */
package com.alibaba.android.uc.business.comment.ugc;

import android.os.Build;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

public class AguaHelper {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 修复 window 高度未更新问题开关
     */
    public static boolean fixWindowHeightDoNotUpdate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82144")) {
            return ((Boolean) ipChange.ipc$dispatch("82144", new Object[0])).booleanValue();
        }

        // The default list is "xiaomi,redmi". An empty config value turns the switch off for every
        // device.
        String deviceList = AguaEntry.getInstance().getDictValue("fix_window_height_do_not_update", "device_list", "xiaomi,redmi");
        if (StringUtil.isEmpty(deviceList)) {
            return false;
        }

        // This is a substring test on the whole list text after lowercasing, so entries must be
        // lower case; e.g. brand "Xiaomi" becomes "xiaomi" and is found.
        boolean device = StringUtil.isNotEmpty(Build.BRAND) && deviceList.contains(Build.BRAND.toLowerCase());
        if (!device) {
            device = StringUtil.isNotEmpty(Build.MODEL) && deviceList.contains(Build.MODEL.toLowerCase());
        }
        if (!device) {
            return false;
        }

        String sdkVersionList = AguaEntry.getInstance().getDictValue("fix_window_height_do_not_update", "sdk_version_list", "36");
        int sdkInt = Build.VERSION.SDK_INT;
        // The version list is also a substring test; with the default "36", SDK_INT 36 matches.
        return sdkInt > 0 && StringUtil.isNotEmpty(sdkVersionList) && sdkVersionList.contains(String.valueOf(sdkInt));
    }
}
