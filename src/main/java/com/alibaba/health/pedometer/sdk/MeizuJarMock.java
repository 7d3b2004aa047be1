/*
 * Reads step counts from a pedometer content provider at baseUri, filtered by the user id kept in
 * that provider's settings table. getInstance keeps one process-wide instance that holds the first
 * Context passed, and each call re-reads the settings so the static uid is current. getStepCount
 * sums the count column between two numeric timestamps in the form formatCalendar produces, and
 * getTodayStepCount builds that range for today. Counts are capped at 100000, and -1 means no
 * cursor or a failed query.
 */
package com.alibaba.health.pedometer.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;

import java.util.Calendar;

public class MeizuJarMock {
    private static final Uri baseUri = Uri.parse("content://com.meizu.net.pedometer/");
    private static final Uri stepCountUri = Uri.parse(baseUri.toString() + "stepcount");
    private static final Uri settingUri = Uri.parse(baseUri.toString() + "settinginfo");
    private Context context;
    private static String uid;
    private static MeizuJarMock instance;

    private static class SettingInfo {
        private boolean shortcutEnabled;

        private String uid;

        public SettingInfo() {
        }

        public String getUid() {
            return this.uid;
        }

        public void setShortcutEnabled(boolean shortcutEnabled) {
            this.shortcutEnabled = shortcutEnabled;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    private static void refreshUid(Context context) {
        SettingInfo settingInfo = querySettings(context);
        uid = settingInfo.getUid();
    }

    public static long formatCalendar(Calendar calendar) {
        if (calendar == null) {
            HealthLogger.e("HealthPedometer#MeizuJarMock", "MeizuJarMock.formatCalendar: calendar is null");
            return -1;
        }
        // Packs the YEAR, MONTH, DAY_OF_MONTH and HOUR_OF_DAY fields into digits, padding each
        // field after the year to two digits, then appends 00 for minutes; a calendar at hour 7
        // ends in 0700. The set calls clear minutes, seconds and milliseconds on the caller's
        // calendar, but they do not change the returned number.
        int i = calendar.get(1);
        int j = calendar.get(2);
        int k = calendar.get(5);
        int m = calendar.get(11);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return Long.parseLong(
                String.valueOf(i) + String.valueOf(j < 10 ? "0" : "") + String.valueOf(j) + String.valueOf(k < 10
                        ? "0" : "") + String.valueOf(k) + String.valueOf(m < 10 ? "0" : "")
                        + String.valueOf(m) + "00");
    }

    /**
     * Returns an empty SettingInfo with a null uid when there is no cursor, no rows or an
     * exception. Otherwise it reads the first row by position: column 0 nonzero means the shortcut
     * is enabled, and column 1 is the uid.
     */
    private static SettingInfo querySettings(Context context) {
        SettingInfo settingInfo = new SettingInfo();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(settingUri, new String[]{"addshutcat", "uid"}, null, null, null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return settingInfo;
            }
            cursor.moveToFirst();
            int i = cursor.getInt(0);
            String str = cursor.getString(1);
            if (i == 0) {
                settingInfo.setShortcutEnabled(false);
            } else {
                settingInfo.setShortcutEnabled(true);
            }
            settingInfo.setUid(str);
            return settingInfo;
        } catch (Throwable e) {
            HealthLogger.e("HealthPedometer#MeizuJarMock", "MeizuJarMock", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return settingInfo;
    }

    public int getStepCount(long begin_time, long end_time) {
        Cursor cursor = null;
        int stepCount = -1;// 异常情况无数据
        HealthLogger.d("HealthPedometer#MeizuJarMock",
                "MeizuJarMock.getStepCount: begin=" + begin_time + ",end=" + end_time);

        try {
            // With no known uid, only rows whose uid is null are summed; otherwise only rows for
            // that uid are summed.
            if (TextUtils.isEmpty(uid)) {
                cursor = this.context.getContentResolver().query(stepCountUri, new String[]{"SUM(count)"},
                        "time>= ? AND time <= ? AND uid is null",
                        new String[]{String.valueOf(begin_time), String.valueOf(end_time)}, null);
            } else {
                cursor = this.context.getContentResolver().query(stepCountUri, new String[]{"SUM(count)"},
                        "time>= ? AND time <= ? AND uid = ?",
                        new String[]{String.valueOf(begin_time), String.valueOf(end_time), uid}, null);
            }
            // A null cursor keeps -1, and so does any exception. An empty cursor means the
            // provider answered but had no matching rows, which gives 0.
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    stepCount = cursor.getInt(0);
                } else {
                    stepCount = 0; // 有数据库，但是无记录，标记为0步
                }
                stepCount = clampStepCount(stepCount);
            }
            return stepCount;
        } catch (Throwable e) {
            HealthLogger.e("HealthPedometer#MeizuJarMock", "MeizuJarMock", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return stepCount;
    }

    public int getTodayStepCount() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(System.currentTimeMillis());
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        long start = MeizuJarMock.formatCalendar(startCalendar);
        // The last four digits are hour and minute, so adding 2300 turns a start ending in 0000
        // into an end ending in 2300, the same day at hour 23.
        long end = start + 2300;
        return getStepCount(start, end);
    }

    private int clampStepCount(int stepCount) {
        int ret = stepCount;
        // Caps the count at 100000; negative values pass through unchanged.
        if (stepCount > 100000) {
            ret = 100000;
        }
        return ret;
    }

    private MeizuJarMock(Context context) {
        this.context = context;
    }

    /**
     * The first Context is kept for all later queries. refreshUid runs on every call with the
     * given context, so a failed settings query resets uid to null and switches queries to
     * null-uid rows.
     */
    public static MeizuJarMock getInstance(Context context) {
        if (instance == null) {
            synchronized (MeizuJarMock.class) {
                if (instance == null) {
                    instance = new MeizuJarMock(context);
                }
            }
        }
        refreshUid(context);
        return instance;
    }
}
