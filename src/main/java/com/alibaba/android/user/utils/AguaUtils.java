/*
 * Reads boolean feature switches from the AguaEntry dictionary, each addressed by a group name and
 * a key name, with true passed as the fallback to getDictValue. Every method first asks
 * AndroidInstantRuntime whether a replacement is registered under its own key and, if so, returns
 * the dispatched result instead of reading the dictionary.
 */
package com.alibaba.android.user.utils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AguaUtils {
    /**
     * Dispatcher checked at the start of every method through AndroidInstantRuntime.support, each
     * method using a distinct key.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public static boolean enableFloatingVideo() {
        IpChange ipChange = $ipChange;
        // Reads live_floating_enable from the live_config group; true is used when the dictionary
        // gives no value.
        return AndroidInstantRuntime.support(ipChange, "78836") ? ((Boolean) ipChange.ipc$dispatch("78836", new Object[0])).booleanValue() : AguaEntry.getInstance().getDictValue("live_config", "live_floating_enable", (Boolean) true).booleanValue();
    }

    public static boolean immersiveScreenRotateEnable() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "78838") ? ((Boolean) ipChange.ipc$dispatch("78838", new Object[0])).booleanValue() : AguaEntry.getInstance().getDictValue("lark_opt_config", "is_immersive_gravity_change_orientation_entry_showable", (Boolean) true).booleanValue();
    }

    public static boolean isLiveFloatingEnableDefault() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "78840") ? ((Boolean) ipChange.ipc$dispatch("78840", new Object[0])).booleanValue() : AguaEntry.getInstance().getDictValue("live_config", "is_live_floating_enable_default", (Boolean) true).booleanValue();
    }

    public static boolean isShowNetDetect() {
        IpChange ipChange = $ipChange;
        // Outside release running mode this always returns true without reading the dictionary, so
        // only release builds honour the net_diagnosis switch.
        return AndroidInstantRuntime.support(ipChange, "78842") ? ((Boolean) ipChange.ipc$dispatch("78842", new Object[0])).booleanValue() : Doraemon.getRunningMode() != Doraemon.MODE_RELEASE ? true : AguaEntry.getInstance().getDictValue("net_diagnosis", "is_enabled", (Boolean) true).booleanValue();
    }

    public static boolean screenRotateEnable() {
        IpChange ipChange = $ipChange;
        // Reads the same lark_opt_config group as immersiveScreenRotateEnable, under a different
        // key.
        return AndroidInstantRuntime.support(ipChange, "78844") ? ((Boolean) ipChange.ipc$dispatch("78844", new Object[0])).booleanValue() : AguaEntry.getInstance().getDictValue("lark_opt_config", "is_gravity_change_orientation_entry_showable", (Boolean) true).booleanValue();
    }
}
