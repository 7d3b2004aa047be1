/*
 * Formats durations as clock strings, compares calendar days in the device time zone, and keeps an
 * offset between the server clock and the device clock. setServerTime computes and saves the
 * offset, initServerTimeFromSavedState restores it after a restart, and preferredServerTimeInMills
 * applies it. Once either of the first two has run, isToday judges days by the corrected clock.
 */
package com.calteno.open.foundation.utils.time;

import android.content.Context;
import android.content.SharedPreferences;

import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * @description 时间工具：时长格式化、日期比较，以及与服务端时间的校准
 */
public class TimeUtil {

    private static final String PREF_NAME = "foundation_time";
    private static final String KEY_SERVER_OFFSET = "server_time_offset";

    /**
     * 服务端时间 - 本地时间（毫秒）
     */
    private static volatile long sServerOffset;
    /**
     * Stays false until an offset is set or restored. While it is false, the offset is ignored.
     */
    private static volatile boolean sHasServerTime;

    protected TimeUtil() {
    }

    private static SharedPreferences preferences() {
        Context context = ResHelper.getContext();
        // Returns null when no context is available. In that case the offset is neither restored
        // nor saved, but it is still held in memory.
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 从本地读取上次保存的服务端时间偏差
     */
    public static void initServerTimeFromSavedState() {
        SharedPreferences sp = preferences();
        if (sp != null && sp.contains(KEY_SERVER_OFFSET)) {
            sServerOffset = sp.getLong(KEY_SERVER_OFFSET, 0L);
            sHasServerTime = true;
        }
    }

    /**
     * 以服务端下发的当前时间校准，并保存偏差
     */
    public static void setServerTime(long serverTimeMillis) {
        // For example, a server time of 1,000,500 ms against a local clock of 1,000,000 ms gives
        // +500, which is added to every later local reading.
        sServerOffset = serverTimeMillis - System.currentTimeMillis();
        sHasServerTime = true;
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putLong(KEY_SERVER_OFFSET, sServerOffset).apply();
        }
    }

    public static boolean hasServerTime() {
        return sHasServerTime;
    }

    /**
     * 已校准时返回服务端时间，否则返回本地时间
     */
    public static long preferredServerTimeInMills() {
        return System.currentTimeMillis() + (sHasServerTime ? sServerOffset : 0L);
    }

    /**
     * 毫秒时长格式化为 "mm:ss"，showHour 为 true 时为 "HH:mm:ss"
     */
    public static String timeFormat(long millis, boolean showHour) {
        // Negative durations clamp to 0 and partial seconds are dropped. For example, 125,999 ms
        // gives 02:05.
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        if (showHour) {
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        // Without hours the minutes are not wrapped, so 3,725,000 ms shows as 62:05.
        long minutes = totalSeconds / 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 超过一小时时带小时
     */
    public static String timeFormat(long millis) {
        // Exactly one hour, 3,600,000 ms, already switches to the hour form and gives 01:00:00.
        return timeFormat(millis, millis >= 3600000L);
    }

    public static String formatDurationTime(long millis) {
        return timeFormat(millis);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Calendar.getInstance uses the default time zone, so the same two instants can fall on
        // the same day on one device and on different days on another.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, preferredServerTimeInMills());
    }
}
