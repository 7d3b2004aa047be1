/*
 * Static accessors for the recover feature, reading three boolean switches and the Detail settings
 * from the AguaEntry namespace NS_V2. trackEnable and newKillFunc fall back to false when their
 * keys give no value, while autoKillEnable falls back to true. config() parses the whole namespace
 * value into a Detail.
 */
package com.alibaba.android.dingtalkbase.service.recover;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.service.EudemonListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.service.Services;

public class RecoverConfig {
    private static transient IpChange $ipChange;
    public static final String KEY_FUN_ENABLE = "enable_fun";
    public static final String KEY_NEW_KILL_FUNC = "new_kill_func";
    public static final String KEY_TRACK_ENABLE = "enable_track";
    public static final String NS_V2 = "crash_avoid_v3";

    public static boolean trackEnable() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "46314") ? ((Boolean) ipChange.ipc$dispatch("46314", new Object[0])).booleanValue() : AguaEntry.getInstance().getDictValue(NS_V2, KEY_TRACK_ENABLE, false);
    }

    public static boolean newKillFunc() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "46310") ? ((Boolean) ipChange.ipc$dispatch("46310", new Object[0])).booleanValue() : AguaEntry.getInstance().getDictValue(NS_V2, KEY_NEW_KILL_FUNC, false);
    }

    public static boolean autoKillEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "46296")) {
            return ((Boolean) ipChange.ipc$dispatch("46296", new Object[0])).booleanValue();
        }
        // A registered EudemonListener whose abResultClose() returns true turns auto-kill off
        // regardless of the config switch. With no listener registered, only the switch decides.
        EudemonListener listener = Services.get(EudemonListener.class);
        if (listener != null && listener.abResultClose()) {
            return false;
        }
        return AguaEntry.getInstance().getDictValue(NS_V2, KEY_FUN_ENABLE, true);
    }

    @NonNull
    public static Detail config() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "46305")) {
            return (Detail) ipChange.ipc$dispatch("46305", new Object[0]);
        }
        // The namespace value is parsed as a whole into a Detail. A null result returns the shared
        // DEFAULT, so this path never returns null, but modifying the returned object would alter
        // the fallback for later calls.
        Detail detail = GsonUtil.parse(AguaEntry.getInstance().getValue(NS_V2), Detail.class);
        if (detail == null) {
            return Detail.DEFAULT;
        }
        return detail;
    }
}
