/*
 * Formats a length of time in seconds as a clock-style string.
 */
package com.alibaba.android.livestream.utils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DateUtil {
    private static transient IpChange $ipChange;

    /**
     * Under a minute gives 00:SS, under an hour MM:SS, otherwise HH:MM:SS, each part at least two
     * digits. Example: 3725 seconds is 62 minutes, so 1 hour, 62-60=2 minutes and 3725-3720=5
     * seconds, giving 01:02:05; 125 gives 02:05 and 45 gives 00:45.
     */
    public static String generateTimeDuration(int timeSeconds) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49421")) {
            return (String) ipChange.ipc$dispatch("49421", new Object[]{Integer.valueOf(timeSeconds)});
        }
        DDStringBuilder sb = new DDStringBuilder("");
        if (timeSeconds < 60) {
            sb.append("00:");
            sb.append(String.format("%02d", Integer.valueOf(timeSeconds)));
        } else if (timeSeconds < 3600) {
            int minuteValue = timeSeconds / 60;
            sb.append(String.format("%02d", Integer.valueOf(minuteValue))).append(":");
            sb.append(String.format("%02d", Integer.valueOf(timeSeconds - (minuteValue * 60))));
        } else {
            int minuteValue2 = timeSeconds / 60;
            int hourValue = minuteValue2 / 60;
            // Hours are not capped, so 100 hours or more prints three digits, e.g. 360000 gives
            // 100:00:00.
            sb.append(String.format("%02d", Integer.valueOf(hourValue))).append(":");
            sb.append(String.format("%02d", Integer.valueOf(minuteValue2 - (hourValue * 60)))).append(":");
            sb.append(String.format("%02d", Integer.valueOf(timeSeconds - (minuteValue2 * 60))));
        }
        return sb.toString();
    }
}
