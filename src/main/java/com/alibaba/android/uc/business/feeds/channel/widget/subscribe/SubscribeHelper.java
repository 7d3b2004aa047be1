/*
 * Keeps one global boolean preference, stored under the key isSubscribeChanged and defaulting to
 * false, that marks whether subscriptions have changed. saveFlag writes a value, getFlag reads it
 * and resetFlag writes false back. Each method first hands its call to the IpChange hook when that
 * hook supports its id.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subscribe;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SubscribeHelper {
    private static transient IpChange $ipChange;

    public static boolean getFlag() {
        if (AndroidInstantRuntime.support($ipChange, "85599")) {
            return (Boolean) $ipChange.ipc$dispatch("85599", new Object[0]);
        }
        // Returns false when the key has never been written.
        return STSharedPreferences.getGlobalSP().getBoolean("isSubscribeChanged", false);
    }

    public static void resetFlag() {
        if (AndroidInstantRuntime.support($ipChange, "85600")) {
            $ipChange.ipc$dispatch("85600", new Object[0]);
            return;
        }
        STSharedPreferences.getGlobalSP().setBoolean("isSubscribeChanged", false);
    }

    public static void saveFlag(boolean changed) {
        if (!AndroidInstantRuntime.support($ipChange, "85601")) {
            STSharedPreferences.getGlobalSP().getBoolean("isSubscribeChanged", false);
            STSharedPreferences.getGlobalSP().setBoolean("isSubscribeChanged", changed);
            return;
        }
        $ipChange.ipc$dispatch("85601", new Object[]{changed});
    }
}
