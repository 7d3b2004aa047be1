/*
 * Formats a playback position and total duration in milliseconds as "position/duration", using
 * TimeUtil's timeFormat for both halves.
 */
package com.alibaba.android.uc.service.audio.detail.view.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.time.TimeUtil;

public class AudioTimeUtils extends TimeUtil {
    private static transient IpChange $ipChange;

    public static String audioTimeFormat(long position, long duration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94185")) {
            return (String) change.ipc$dispatch("94185", new Object[]{position, duration});
        }
        // The duration alone decides whether hours are shown, so both halves share one layout:
        // position 300000 with duration 7200000 gives isHour true for both.
        boolean isHour = (duration >= 60 * 60 * 1000);
        return timeFormat(position, isHour) + "/" + timeFormat(duration, isHour);
    }

}
