/*
 * Decides whether notifications should set a category and whether channels should drop to default
 * importance. It bases each decision on the "notification_config" dictionary and the device's
 * HarmonyOS version, and logs the result through info. DtChannelManager.getChannel asks
 * isSetImportance on every lookup.
 */
package com.alibaba.android.dingtalkbase.notification;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class LocalNotificationCompat {
    private static transient IpChange $ipChange;

    public static void info(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39516")) {
            ipChange.ipc$dispatch("39516", new Object[]{msg});
            return;
        }
        // Pushes msg as a tracker message under the "local_notification" key.
        TraceUtilsV2.pushInfo("local_notification", TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    public static boolean isLargeHarmonyOS4() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39526")) {
            return ((Boolean)ipChange.ipc$dispatch("39526", new Object[0])).booleanValue();
        }
        String harmonyosVersion = RomUtils.getHarmonyOSVersion();
        return VersionUtil.compareVersion(harmonyosVersion, "4.0") >= 0;
    }

    public static boolean isSetCategory() {
        boolean enable;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39539")) {
            return ((Boolean)ipChange.ipc$dispatch("39539", new Object[0])).booleanValue();
        }
        // && binds tighter than ||, so this reads as (HarmonyOS, version at least "4.0", and
        // "set_harmony_category" on with default true) or ("set_category" on with default false).
        // With no config, a HarmonyOS device at 4.0 or above gets true and other devices get
        // false.
        if (RomUtils.isHarmonyOS() && isLargeHarmonyOS4() && AguaEntry.getInstance().getDictValue("notification_config", "set_harmony_category", true).booleanValue() || AguaEntry.getInstance().getDictValue("notification_config", "set_category", false).booleanValue()) {
            enable = true;
        } else {
            enable = false;
        }
        info("setCategory:" + enable);
        return enable;
    }

    public static boolean isSetImportance() {
        boolean enable;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39553")) {
            return ((Boolean)ipChange.ipc$dispatch("39553", new Object[0])).booleanValue();
        }

        // Same shape as isSetCategory but with "set_harmony_importance" and "set_importance"; it
        // is worked out again and logged on each call.
        if (RomUtils.isHarmonyOS() && isLargeHarmonyOS4() && AguaEntry.getInstance().getDictValue("notification_config", "set_harmony_importance", true).booleanValue() || AguaEntry.getInstance().getDictValue("notification_config", "set_importance", false).booleanValue()) {
            enable = true;
        } else {
            enable = false;
        }
        info("setImportance:" + enable);
        return enable;
    }
}
