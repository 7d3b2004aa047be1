/*
 * Supplies a per-user start time that is chosen once, persisted in preferences and cached in a
 * static field.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

public class MessageShowReadStatusUtil {
    private static transient IpChange $ipChange;
    private static long startTime = 0;

    public static long getStartTime() {
        if (AndroidInstantRuntime.support($ipChange, "72351")) {
            return (long) $ipChange.ipc$dispatch("72351", new Object[0]);
        }

        // On a cache miss the stored value is read; zero leaves the next branch to choose a time.
        if (startTime == 0) {
            startTime = PreferenceUtils.getUserLong("pref_key_show_msg_read_status_time");
        }

        // Server time is preferred, with a non-positive value falling back to the device clock.
        // The chosen value is saved so later reads return the same time.
        if (startTime == 0) {
            startTime = LWP.currentServerTime();

            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }

            PreferenceUtils.setUserLong("pref_key_show_msg_read_status_time", startTime);
        }
        return startTime;
    }
}
