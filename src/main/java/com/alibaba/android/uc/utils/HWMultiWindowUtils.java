/*
 * Decides whether an Activity is shown in a Huawei-style multi-window mode and provides a
 * navigation helper that tags the target page with the caller's window name. Both the on/off
 * switch and the window list come from the "oem_adapter" AguaEntry dictionary, and the final check
 * is delegated to RomUtils.isMagicWindow.
 */
package com.alibaba.android.uc.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.RomUtils;

public class HWMultiWindowUtils {
    private static transient IpChange $ipChange;

    private static boolean isHwMultiWindowEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100189")) {
            return ((Boolean) ipChange.ipc$dispatch("100189", new Object[0])).booleanValue();
        }
        // The switch defaults to true, so detection stays on unless the config explicitly turns it
        // off.
        return AguaEntry.getInstance().getDictValue("oem_adapter", "hw_multi_win_enable", true).booleanValue();
    }

    public static boolean inMultiWindowStatus(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100190")) {
            return ((Boolean) ipChange.ipc$dispatch("100190", new Object[]{context})).booleanValue();
        } else if (!(context instanceof Activity) || !isHwMultiWindowEnabled()) {
            return false;
        } else {
            // The "magic_wins" value defaults to null when absent, and RomUtils decides how to
            // treat that.
            return RomUtils.isMagicWindow((Activity) context, AguaEntry.getInstance().getDictValue("oem_adapter", "magic_wins", null));
        }
    }

    public static void navigate(Context context, Bundle bundle, String callerName, String target) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100191")) {
            ipChange.ipc$dispatch("100191", new Object[]{context, bundle, callerName, target});
            return;
        }
        // The bundle must be non-null; the caller name is written under "schema_window_name"
        // before navigation so the target page can read which window opened it.
        bundle.putString("schema_window_name", callerName);
        STPageNavigation.navigate(target, context, bundle);
    }
}
