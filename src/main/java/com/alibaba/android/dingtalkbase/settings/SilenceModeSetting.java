/*
 * Keeps a user's silence mode as two entries in the "user_settings" group of CloudSettingMemCache:
 * an on/off flag stored as "1" or "0", and a daily window stored as "start:end" in milliseconds
 * since local midnight. The setters encode values and the getters decode them, so the two text
 * formats must stay in step. isInSilenceModeNow combines the flag, the window and the current
 * local time of day. getNowToStartAndStopSilenceModeTime turns the window into delays from now.
 * One shared instance is reached through getInstance.
 */
package com.alibaba.android.dingtalkbase.settings;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.wukong.settings.CloudSetting;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Calendar;
import java.util.TimeZone;

public class SilenceModeSetting {

    public static final String SILENCE_MODE =    "silence_mode";
    public static final String TIME_RANGE =      "silence_mode_time_range";

    /**
     * When AndroidInstantRuntime.support accepts this object and a method's key, that method
     * passes its arguments to ipc$dispatch and returns that result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;

    /**
     * The nested holder class creates the single instance the first time getInstance reads it.
     */
    private static class Holder {
        static final SilenceModeSetting instance = new SilenceModeSetting();
    }

    private SilenceModeSetting() {
    }

    /**
     * Returns the milliseconds elapsed since local midnight in the default time zone, found by
     * subtracting a calendar set to today's year, month and day at 00:00:00 from the current time.
     */
    private long getMillisOfDay() {
        if (AndroidInstantRuntime.support($ipChange, "47050")) {
            return ((Long) $ipChange.ipc$dispatch("47050", new Object[]{this})).longValue();
        }
        long now = System.currentTimeMillis();
        Calendar calendar = CalendarProxy.getCalendar();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(now);
        Calendar day = CalendarProxy.getCalendar();
        day.setTimeZone(TimeZone.getDefault());
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH.
        day.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
        return now - day.getTimeInMillis();
    }

    private String toSettingValue(boolean isSilenceMode) {
        if (AndroidInstantRuntime.support($ipChange, "47046")) {
            return (String) $ipChange.ipc$dispatch("47046", new Object[]{this, Boolean.valueOf(isSilenceMode)});
        } else if (isSilenceMode) {
            return "1";
        } else {
            return "0";
        }
    }

    private String toTimeRangeString(long startTime, long endTime) {
        if (AndroidInstantRuntime.support($ipChange, "47063")) {
            return (String) $ipChange.ipc$dispatch("47063", new Object[]{this, Long.valueOf(startTime), Long.valueOf(endTime)});
        }
        return StringUtils.getAppendString(String.valueOf(startTime), ":", String.valueOf(endTime));
    }

    /**
     * Only the exact string "1" means on; null, empty or any other text reads as off.
     */
    private boolean parseSilenceMode(String value) {
        if (AndroidInstantRuntime.support($ipChange, "47076")) {
            return ((Boolean) $ipChange.ipc$dispatch("47076", new Object[]{this, value})).booleanValue();
        } else if (TextUtils.isEmpty(value) || !"1".equals(value)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts exactly two colon-separated parts that both parse as long values. Any other input
     * falls back to the default window. The numbers are not checked against the length of a day.
     */
    private long[] parseTimeRange(String value) {
        if (AndroidInstantRuntime.support($ipChange, "47077")) {
            return (long[]) $ipChange.ipc$dispatch("47077", new Object[]{this, value});
        }
        if (!TextUtils.isEmpty(value)) {
            String[] times = value.split(":");
            if (times != null && times.length == 2) {
                long startTime = 0;
                long endTime = 0;
                boolean valid = false;
                try {
                    startTime = Long.valueOf(times[0]).longValue();
                    endTime = Long.valueOf(times[1]).longValue();
                    valid = true;
                } catch (Exception e) {
                }
                if (valid) {
                    return new long[]{startTime, endTime};
                }
            }
        }
        // default range 22:00 - 8:00 in millis of day
        return new long[]{79200000, 28800000};
    }

    public static SilenceModeSetting getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "47052")) {
            return (SilenceModeSetting) $ipChange.ipc$dispatch("47052", new Object[0]);
        }
        return Holder.instance;
    }

    /**
     * Returns {millis until the window next starts, millis until it next ends}, always counting
     * forward and wrapping past midnight. Example with the default 22:00 to 8:00 window at 23:00
     * (82800000): start is 79200000 - 82800000 + 86400000 = 82800000, which is 23 hours; end is
     * 28800000 - 82800000 + 86400000 = 32400000, which is 9 hours. At exactly the start or end
     * time the delay is a full day rather than zero.
     */
    public long[] getNowToStartAndStopSilenceModeTime() {
        if (AndroidInstantRuntime.support($ipChange, "47056")) {
            return (long[]) $ipChange.ipc$dispatch("47056", new Object[]{this});
        }
        long[] timeRange = getSilenceModeTimeRange();
        long millisOfDay = getMillisOfDay();
        long[] wTime = {0, 0};
        // parseTimeRange always returns two values, so the {0, 0} result for a bad range is only a
        // guard.
        if (timeRange != null && timeRange.length == 2) {
            if (millisOfDay < timeRange[0]) {
                wTime[0] = timeRange[0] - millisOfDay;
            } else {
                wTime[0] = (timeRange[0] - millisOfDay) + 86400000;
            }
            if (millisOfDay < timeRange[1]) {
                wTime[1] = timeRange[1] - millisOfDay;
            } else {
                wTime[1] = (timeRange[1] - millisOfDay) + 86400000;
            }
        }
        return wTime;
    }

    public boolean getSilenceMode() {
        if (AndroidInstantRuntime.support($ipChange, "47059")) {
            return ((Boolean) $ipChange.ipc$dispatch("47059", new Object[]{this})).booleanValue();
        }
        return parseSilenceMode(CloudSettingMemCache.getInstance().getValue("user_settings", SILENCE_MODE));
    }

    public long[] getSilenceModeTimeRange() {
        if (AndroidInstantRuntime.support($ipChange, "47060")) {
            return (long[]) $ipChange.ipc$dispatch("47060", new Object[]{this});
        }
        return parseTimeRange(CloudSettingMemCache.getInstance().getValue("user_settings", TIME_RANGE));
    }

    /**
     * The flag is checked first, so the time window is only read when silence mode is on.
     */
    public boolean isInSilenceModeNow() {
        if (AndroidInstantRuntime.support($ipChange, "47061")) {
            return ((Boolean) $ipChange.ipc$dispatch("47061", new Object[]{this})).booleanValue();
        } else if (!getSilenceMode()) {
            return false;
        } else {
            long[] timeRange = getSilenceModeTimeRange();
            long millisOfDay = getMillisOfDay();
            if (timeRange == null || timeRange.length != 2) {
                return false;
            }
            // A window with start below end covers [start, end). For 9:00 to 17:00, 17:00 itself
            // is outside.
            if (timeRange[0] < timeRange[1]) {
                if (millisOfDay < timeRange[0] || millisOfDay >= timeRange[1]) {
                    return false;
                }
                return true;
            } else if (millisOfDay >= timeRange[0] || millisOfDay < timeRange[1]) {
                // range wraps past midnight
                return true;
            } else {
                return false;
            }
        }
    }

    public void setSilenceMode(boolean silenceMode) {
        if (AndroidInstantRuntime.support($ipChange, "47068")) {
            $ipChange.ipc$dispatch("47068", new Object[]{this, Boolean.valueOf(silenceMode)});
            return;
        }
        // The value goes through toSettingValue so getSilenceMode reads back the same "1" or "0"
        // form.
        CloudSettingMemCache.getInstance().setValue("user_settings", SILENCE_MODE, toSettingValue(silenceMode), CloudSetting.EffectScopeType.ALL);
    }

    public void setSilenceModeTimeRange(long startTime, long endTime) {
        if (AndroidInstantRuntime.support($ipChange, "47071")) {
            $ipChange.ipc$dispatch("47071", new Object[]{this, Long.valueOf(startTime), Long.valueOf(endTime)});
            return;
        }
        // Writes the "start:end" form that parseTimeRange expects. The order of the two arguments
        // is kept, so a start after the end stores a window that crosses midnight.
        CloudSettingMemCache.getInstance().setValue("user_settings", TIME_RANGE, toTimeRangeString(startTime, endTime), CloudSetting.EffectScopeType.ALL);
    }
}
