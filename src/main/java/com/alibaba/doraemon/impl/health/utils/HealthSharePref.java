/*
 * Persists health-monitoring state in one app-private SharedPreferences file. That state covers
 * CPU time counters with their hour and day dates, float traffic totals, warning flags, a group of
 * dated yesterday/today traffic values, per-tag traffic counters and a marshalled MyNetworkStats.
 * Each method first copies the static $ipChange into a local. When it is set, the call goes to
 * ipc$dispatch with a signature string and the boxed arguments, and the local body is skipped.
 * Otherwise each accessor reaches the file through getHealthSharedPreferences, which wipes it on
 * the app's first launch. Per-tag keys come from mergeKey, so getters, putters and clear methods
 * agree on them, and every write uses its own editor ended by apply.
 */
package com.alibaba.doraemon.impl.health.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.impl.health.Statistics.traffic.MyNetworkStats;
import com.alibaba.doraemon.impl.health.utils.SharedPreferences.APPSharePref;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Everything here is static and the class keeps no instance state, so callers pass a Context on
 * every call. The only mutable static is $ipChange.
 */
@SuppressWarnings("unused")
public class HealthSharePref {
    /**
     * Each method reads this field once into a local, so the null check and the dispatch use the
     * same reference even if another thread reassigns the field in between. Volatile makes that
     * read see the latest assignment. While the field is null, each method runs its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Default returned by getLongValue and the four per-tag traffic getters when the key is
     * absent, so callers can tell "never stored" from a stored 0. The CPU-time and reg getters
     * default to 0 instead and cannot make that distinction.
     */
    public static final long NO_VALUE = -1L;
    /********************* Performance *********************/
    public static final String PREF_KEY_TOTAL_CPU_TIME = "cpu_total_time";
    /**
     * Unlike the other keys these two are public, so callers can pass them to the generic
     * getLongValue, putLongValue or removeValue. clearPowerRecord does not remove either of them.
     */
    public static final String PREF_KEY_CPU_TIME = "cpu_time";

    /**
     * Name of the preferences file, opened in MODE_PRIVATE. Changing it strands everything already
     * stored under the old name, since nothing here migrates data between files.
     */
    private static final String PREF_PATH = "doraemon_heath";
    /**
     * CPU time counters are stored as longs and read with default 0. Their matching *_DATE keys
     * hold plain strings in whatever format the caller supplies, and nothing in this class
     * compares a date with its counter.
     */
    private static final String PREF_KEY_CPU_DAY_TIME = "cpu_day_time";
    private static final String PREF_KEY_CPU_HOUR_TIME = "cpu_hour_time";
    private static final String PREF_KEY_CPU_HOUR_DATE = "cpu_hour_date";
    private static final String PREF_KEY_CPU_DAY_DATE = "cpu_day_date";

    /************************* Warning *********************************/
    private static final String PREF_KEY_CPU_DAY_WARNED = "day_cpu_warned";
    /**
     * Warning flags are booleans that read false when absent. clearPowerRecord removes the two CPU
     * flags and clearTrafficRecord the two traffic flags, which returns them to false.
     */
    private static final String PREF_KEY_CPU_HOUR_WARNED = "hour_cpu_warned";
    private static final String PREF_KEY_TRAFFIC_WARNED = "traffic_warned";
    private static final String PREF_KEY_BG_TRAFFIC_WARNED = "bg_traffic_warned";

    /************************* Traffic *********************************/
    private static final String PREF_KEY_TRAFFIC_NETWORKSTAT = "traffic_network_stat";
    /**
     * PREF_KEY_TRAFFIC_DATE and the two float totals below it are the set that clearTrafficRecord
     * removes together with the two traffic flags.
     */
    private static final String PREF_KEY_TRAFFIC_DATE = "traffic_date";
    private static final String PREF_KEY_TRAFFIC = "traffic";
    private static final String PREF_KEY_BG_TRAFFIC = "bg_traffic";
    /**
     * The reg date and the four yesterday/today longs form a separate group that no clear method
     * in this class removes. Only the first-launch wipe, an overwrite or removeValue with the same
     * literal string changes them.
     */
    private static final String PREF_KEY_TRAFFIC_REG_DATE = "traffic_reg_date";
    private static final String PREF_KEY_TRAFFIC_REG_YESTERDAY_REC = "traffic_reg_yesterday_rec";
    private static final String PREF_KEY_TRAFFIC_REG_TODAY_REC = "traffic_reg_today_rec";
    private static final String PREF_KEY_TRAFFIC_REG_YESTERDAY_TOL = "traffic_reg_yesterday_tol";
    private static final String PREF_KEY_TRAFFIC_REG_TODAY_TOL = "traffic_reg_today_tol";


    /************************* Per Tag Traffic *********************************/
    private static final String PREF_KEY_FOREGROUND_WIFI_PREFIX = "foreground_wifi_";
    /**
     * mergeKey appends a tag to one of these four prefixes. For example, tag "img" yields
     * "foreground_wifi_img", "foreground_other_img", "background_wifi_img" and
     * "background_other_img". A null or empty tag yields the bare prefix, so all such calls share
     * one key per prefix.
     */
    private static final String PREF_KEY_FOREGROUND_OTHER_PREFIX = "foreground_other_";
    private static final String PREF_KEY_BACKGROUND_WIFI_PREFIX = "background_wifi_";
    private static final String PREF_KEY_BACKGROUND_OTHER_PREFIX = "background_other_";

    /**
     * Returns null when nothing is stored, because the "" default is treated as empty. Otherwise
     * it returns whatever MyNetworkStats.unmarshallString builds from the stored string, so
     * callers must handle a null result.
     */
    public static MyNetworkStats getNetworkStatsValue(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (MyNetworkStats) ipChange$$.ipc$dispatch("getNetworkStatsValue.(Landroid/content/Context;)Lcom/alibaba/doraemon/impl/health/Statistics/traffic/MyNetworkStats;",
                                                            new Object[] {context});
        } else {
            MyNetworkStats myNetworkStats = null;
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            String marshallString = sharedPreferences.getString(PREF_KEY_TRAFFIC_NETWORKSTAT, "");

            if (!TextUtils.isEmpty(marshallString)) {
                myNetworkStats = MyNetworkStats.unmarshallString(marshallString);
            }

            return myNetworkStats;
        }
    }

    /**
     * Replaces any earlier value with the object's buildMarshallString output. Reading it back
     * relies on unmarshallString accepting that same format. A null myNetworkStats throws
     * NullPointerException at the buildMarshallString call.
     */
    public static void putNetworkStatsValue(Context context, MyNetworkStats myNetworkStats) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putNetworkStatsValue.(Landroid/content/Context;Lcom/alibaba/doraemon/impl/health/Statistics/traffic/MyNetworkStats;)V",
                                    new Object[] {context, myNetworkStats});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREF_KEY_TRAFFIC_NETWORKSTAT, myNetworkStats.buildMarshallString());
            editor.apply();
        }
    }

    /**
     * After this call getNetworkStatsValue returns null. The float totals, reg values and per-tag
     * counters are left as they are.
     */
    public static void removeNetworkStatsValue(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("removeNetworkStatsValue.(Landroid/content/Context;)V",
                                    new Object[] {context});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(PREF_KEY_TRAFFIC_NETWORKSTAT);
            editor.apply();
        }
    }

    /**
     * Generic reader for any key in this file, returning NO_VALUE (-1) when the key is absent. A
     * key that holds a non-long value, such as one of the string date keys, makes getLong throw
     * ClassCastException.
     */
    public static Long getLongValue(Context context, String key) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (Long) ipChange$$.ipc$dispatch("getLongValue.(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/Long;",
                                                  new Object[] {context, key});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getLong(key, NO_VALUE);
        }
    }

    /**
     * Returns "" rather than null for an absent key, which is why callers can test the result with
     * TextUtils.isEmpty. As with getLongValue, a key stored under another type throws
     * ClassCastException.
     */
    public static String getStringValue(Context context, String key) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (String) ipChange$$.ipc$dispatch("getStringValue.(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;",
                                                    new Object[] {context, key});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getString(key, "");
        }
    }

    /**
     * Generic long writer. Storing NO_VALUE (-1) writes a real -1 that getLongValue cannot tell
     * apart from an absent key. In the dispatch branch the primitive is boxed so it fits the
     * Object[] argument list.
     */
    public static void putLongValue(Context context, String key, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putLongValue.(Landroid/content/Context;Ljava/lang/String;J)V",
                                    new Object[] {context, key, new Long(value)});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Generic string writer. Following the SharedPreferences editor contract, putting a null value
     * removes the key, after which getStringValue returns "".
     */
    public static void putStringValue(Context context, String key, String value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putStringValue.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)V",
                                    new Object[] {context, key, value});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Returns the string last given to putCpuDayDate. It returns "" if nothing was given, or after
     * clearPowerRecord or the first-launch wipe.
     */
    public static String getCpuDayDate(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (String) ipChange$$.ipc$dispatch("getCpuDayDate.(Landroid/content/Context;)Ljava/lang/String;",
                                                    new Object[] {context});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getString(PREF_KEY_CPU_DAY_DATE, "");
        }
    }

    /**
     * Counterpart of putCpuHourDate that returns "" when nothing is stored. Nothing here ties this
     * date to getCpuHourTime, so keeping the pair consistent is the caller's job.
     */
    public static String getCpuHourDate(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (String) ipChange$$.ipc$dispatch("getCpuHourDate.(Landroid/content/Context;)Ljava/lang/String;",
                                                    new Object[] {context});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getString(PREF_KEY_CPU_HOUR_DATE, "");
        }
    }

    /**
     * An absent hour counter reads as 0 rather than NO_VALUE. The dispatch branch unboxes the
     * result through Number.longValue, so any numeric wrapper is accepted.
     */
    public static long getCpuHourTime(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getCpuHourTime.(Landroid/content/Context;)J",
                                                     new Object[] {context})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getLong(PREF_KEY_CPU_HOUR_TIME, 0);
        }
    }

    /**
     * No method in this class writes PREF_KEY_CPU_DAY_TIME; here it is only read and removed by
     * clearPowerRecord. Because the key is private, the generic putLongValue can reach it only
     * with the same literal string.
     */
    public static long getCpuDayTime(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getCpuDayTime.(Landroid/content/Context;)J",
                                                     new Object[] {context})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getLong(PREF_KEY_CPU_DAY_TIME, 0);
        }
    }

    /**
     * Reads false when the flag was never set, after clearPowerRecord and after the first-launch
     * wipe.
     */
    public static boolean getDayCpuWarned(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Boolean) ipChange$$.ipc$dispatch("getDayCpuWarned.(Landroid/content/Context;)Z",
                                                      new Object[] {context})).booleanValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getBoolean(PREF_KEY_CPU_DAY_WARNED, false);
        }
    }

    /**
     * Kept under its own key, independent of the day flag. Setting one flag leaves the other
     * unchanged.
     */
    public static boolean getHourCpuWarned(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Boolean) ipChange$$.ipc$dispatch("getHourCpuWarned.(Landroid/content/Context;)Z",
                                                      new Object[] {context})).booleanValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getBoolean(PREF_KEY_CPU_HOUR_WARNED, false);
        }
    }

    /**
     * Returns "" when absent. clearTrafficRecord removes this date together with both float totals
     * and both traffic flags.
     */
    public static String getTrafficDate(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (String) ipChange$$.ipc$dispatch("getTrafficDate.(Landroid/content/Context;)Ljava/lang/String;",
                                                    new Object[] {context});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getString(PREF_KEY_TRAFFIC_DATE, "");
        }
    }

    /**
     * Returns 0 when absent. The dispatch branch converts through Number.floatValue, so the float
     * never goes through a long.
     */
    public static float getTraffic(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getTraffic.(Landroid/content/Context;)F",
                                                     new Object[] {context})).floatValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getFloat(PREF_KEY_TRAFFIC, 0);
        }
    }

    /**
     * Background total under its own key, defaulting to 0 like getTraffic. Both are cleared
     * together by clearTrafficRecord.
     */
    public static float getBGTraffic(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getBGTraffic.(Landroid/content/Context;)F",
                                                     new Object[] {context})).floatValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getFloat(PREF_KEY_BG_TRAFFIC, 0);
        }
    }

    /**
     * Background flag, kept apart from getTrafficWarned so each total can carry its own warned
     * state.
     */
    public static boolean getBGTrafficWarned(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Boolean) ipChange$$.ipc$dispatch("getBGTrafficWarned.(Landroid/content/Context;)Z",
                                                      new Object[] {context})).booleanValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getBoolean(PREF_KEY_BG_TRAFFIC_WARNED, false);
        }
    }

    /**
     * Date belonging to the four reg values. Unlike PREF_KEY_TRAFFIC_DATE it survives
     * clearTrafficRecord.
     */
    public static String getTrafficRegDate(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (String) ipChange$$.ipc$dispatch("getTrafficRegDate.(Landroid/content/Context;)Ljava/lang/String;",
                                                    new Object[] {context});
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getString(PREF_KEY_TRAFFIC_REG_DATE, "");
        }
    }

    /**
     * Returns 0 when absent, so a missing value and a recorded zero read the same.
     */
    public static long getTrafficRecYesterday(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getTrafficRecYesterday.(Landroid/content/Context;)J",
                                                     new Object[] {context})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getLong(PREF_KEY_TRAFFIC_REG_YESTERDAY_REC, 0);
        }
    }

    /**
     * Today's counterpart of getTrafficRecYesterday, with its own key and the same 0 default.
     */
    public static long getTrafficRecToday(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getTrafficRecToday.(Landroid/content/Context;)J",
                                                     new Object[] {context})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getLong(PREF_KEY_TRAFFIC_REG_TODAY_REC, 0);
        }
    }

    /**
     * Reads the yesterday value of the second reg pair, defaulting to 0 when absent.
     */
    public static long getTrafficTolYesterday(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getTrafficTolYesterday.(Landroid/content/Context;)J",
                                                     new Object[] {context})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getLong(PREF_KEY_TRAFFIC_REG_YESTERDAY_TOL, 0);
        }
    }

    /**
     * Today's value of that pair, defaulting to 0. Like the other reg getters, nothing here clears
     * it except the first-launch wipe or removeValue.
     */
    public static long getTrafficTolToday(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getTrafficTolToday.(Landroid/content/Context;)J",
                                                     new Object[] {context})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getLong(PREF_KEY_TRAFFIC_REG_TODAY_TOL, 0);
        }
    }

    /**
     * Reads the foreground-traffic flag, false when absent. It is removed by clearTrafficRecord.
     */
    public static boolean getTrafficWarned(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Boolean) ipChange$$.ipc$dispatch("getTrafficWarned.(Landroid/content/Context;)Z",
                                                      new Object[] {context})).booleanValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            return sharedPreferences.getBoolean(PREF_KEY_TRAFFIC_WARNED, false);
        }
    }

    /**
     * Reads mergeKey("foreground_wifi_", tag) and returns NO_VALUE (-1) when absent. For example,
     * tag "img" reads key "foreground_wifi_img", and a null or empty tag reads the bare prefix
     * key.
     */
    public static long getFGWFTagTraffic(Context context, String tag) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getFGWFTagTraffic.(Landroid/content/Context;Ljava/lang/String;)J",
                                                     new Object[] {context, tag})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            String key = mergeKey(PREF_KEY_FOREGROUND_WIFI_PREFIX, tag);
            return sharedPreferences.getLong(key, NO_VALUE);
        }
    }

    /**
     * Same lookup as getFGWFTagTraffic with the "foreground_other_" prefix, so the same tag
     * addresses a separate counter.
     */
    public static long getFGOtherTagTraffic(Context context, String tag) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getFGOtherTagTraffic.(Landroid/content/Context;Ljava/lang/String;)J",
                                                     new Object[] {context, tag})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            String key = mergeKey(PREF_KEY_FOREGROUND_OTHER_PREFIX, tag);
            return sharedPreferences.getLong(key, NO_VALUE);
        }
    }

    /**
     * Background Wi-Fi counterpart, read from "background_wifi_" + tag with NO_VALUE as the
     * default.
     */
    public static long getBGWFTagTraffic(Context context, String tag) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getBGWFTagTraffic.(Landroid/content/Context;Ljava/lang/String;)J",
                                                     new Object[] {context, tag})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            String key = mergeKey(PREF_KEY_BACKGROUND_WIFI_PREFIX, tag);
            return sharedPreferences.getLong(key, NO_VALUE);
        }
    }

    /**
     * Fourth per-tag counter, read from "background_other_" + tag. Together the four getters cover
     * every key that clearTagTrafficRecord removes for a tag.
     */
    public static long getBGOtherTagTraffic(Context context, String tag) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return ((Number) ipChange$$.ipc$dispatch("getBGOtherTagTraffic.(Landroid/content/Context;Ljava/lang/String;)J",
                                                     new Object[] {context, tag})).longValue();
        } else {
            SharedPreferences sharedPreferences = getHealthSharedPreferences(context);
            String key = mergeKey(PREF_KEY_BACKGROUND_OTHER_PREFIX, tag);
            return sharedPreferences.getLong(key, NO_VALUE);
        }
    }

    /**
     * The annotation covers Editor.apply, added in API 9, and the annotated writers below carry it
     * for the same call. The value is stored exactly as given with no unit conversion, replacing
     * the previous count rather than adding to it.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putCpuHourTime(Context context, long minute) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putCpuHourTime.(Landroid/content/Context;J)V",
                                    new Object[] {context, new Long(minute)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putLong(PREF_KEY_CPU_HOUR_TIME, minute);
            editor.apply();
        }
    }

    /**
     * Overwrites the day date string with no format check, so a null date removes the key under
     * the editor contract.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putCpuDayDate(Context context, String date) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putCpuDayDate.(Landroid/content/Context;Ljava/lang/String;)V",
                                    new Object[] {context, date});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putString(PREF_KEY_CPU_DAY_DATE, date);
            editor.apply();
        }
    }

    /**
     * Stores the hour date on its own editor. A caller that updates both the hour date and
     * putCpuHourTime makes two separate applies, not one atomic change.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putCpuHourDate(Context context, String date) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putCpuHourDate.(Landroid/content/Context;Ljava/lang/String;)V",
                                    new Object[] {context, date});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putString(PREF_KEY_CPU_HOUR_DATE, date);
            editor.apply();
        }
    }

    /**
     * Stores the day flag. Writing false has the same effect on getDayCpuWarned as clearing the
     * key.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putDayCpuWarned(Context context, boolean value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putDayCpuWarned.(Landroid/content/Context;Z)V",
                                    new Object[] {context, new Boolean(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putBoolean(PREF_KEY_CPU_DAY_WARNED, value);
            editor.apply();
        }
    }

    /**
     * Stores the hour flag independently of the day flag.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putHourCpuWarned(Context context, boolean value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putHourCpuWarned.(Landroid/content/Context;Z)V",
                                    new Object[] {context, new Boolean(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putBoolean(PREF_KEY_CPU_HOUR_WARNED, value);
            editor.apply();
        }
    }

    /**
     * Stores the traffic date that clearTrafficRecord later removes along with the two float
     * totals.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putTrafficDate(Context context, String date) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putTrafficDate.(Landroid/content/Context;Ljava/lang/String;)V",
                                    new Object[] {context, date});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putString(PREF_KEY_TRAFFIC_DATE, date);
            editor.apply();
        }
    }

    /**
     * The float is stored as given, so repeated calls replace the total rather than accumulate it.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putTraffic(Context context, float value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putTraffic.(Landroid/content/Context;F)V",
                                    new Object[] {context, new Float(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putFloat(PREF_KEY_TRAFFIC, value);
            editor.apply();
        }
    }

    /**
     * Background total under its own key, written the same way as putTraffic.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putBGTraffic(Context context, float value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putBGTraffic.(Landroid/content/Context;F)V",
                                    new Object[] {context, new Float(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putFloat(PREF_KEY_BG_TRAFFIC, value);
            editor.apply();
        }
    }

    /**
     * Stores the background traffic flag read by getBGTrafficWarned.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putBGTrafficWarned(Context context, boolean value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putBGTrafficWarned.(Landroid/content/Context;Z)V",
                                    new Object[] {context, new Boolean(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putBoolean(PREF_KEY_BG_TRAFFIC_WARNED, value);
            editor.apply();
        }
    }

    /**
     * Stores the foreground traffic flag read by getTrafficWarned.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putTrafficWarned(Context context, boolean value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putTrafficWarned.(Landroid/content/Context;Z)V",
                                    new Object[] {context, new Boolean(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putBoolean(PREF_KEY_TRAFFIC_WARNED, value);
            editor.apply();
        }
    }

    /**
     * Stores the reg date. It is not removed by clearTrafficRecord, so it persists until
     * overwritten.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putTrafficRegDate(Context context, String date) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putTrafficRegDate.(Landroid/content/Context;Ljava/lang/String;)V",
                                    new Object[] {context, date});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putString(PREF_KEY_TRAFFIC_REG_DATE, date);
            editor.apply();
        }
    }

    /**
     * Each reg value is written in its own apply, so a caller that shifts today's value into
     * yesterday's issues two independent writes.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putTrafficRecYesterday(Context context, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putTrafficRecYesterday.(Landroid/content/Context;J)V",
                                    new Object[] {context, new Long(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putLong(PREF_KEY_TRAFFIC_REG_YESTERDAY_REC, value);
            editor.apply();
        }
    }

    /**
     * Stores today's first reg value, read back by getTrafficRecToday with a default of 0.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putTrafficRecToday(Context context, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putTrafficRecToday.(Landroid/content/Context;J)V",
                                    new Object[] {context, new Long(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putLong(PREF_KEY_TRAFFIC_REG_TODAY_REC, value);
            editor.apply();
        }
    }

    /**
     * Stores yesterday's second reg value, read back by getTrafficTolYesterday.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putTrafficTolYesterday(Context context, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putTrafficTolYesterday.(Landroid/content/Context;J)V",
                                    new Object[] {context, new Long(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putLong(PREF_KEY_TRAFFIC_REG_YESTERDAY_TOL, value);
            editor.apply();
        }
    }

    /**
     * Stores today's second reg value, read back by getTrafficTolToday.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putTrafficTolToday(Context context, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putTrafficTolToday.(Landroid/content/Context;J)V",
                                    new Object[] {context, new Long(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.putLong(PREF_KEY_TRAFFIC_REG_TODAY_TOL, value);
            editor.apply();
        }
    }

    /**
     * Builds the key with mergeKey, so the result is the same key that the getter and the clear
     * methods look up.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putFGWFTagTraffic(Context context, String tag, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putFGWFTagTraffic.(Landroid/content/Context;Ljava/lang/String;J)V",
                                    new Object[] {context, tag, new Long(value)});
        } else {
            // A null or empty tag is accepted. mergeKey then drops it, so the value lands on the
            // bare "foreground_wifi_" key shared by every such tag.
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            String key = mergeKey(PREF_KEY_FOREGROUND_WIFI_PREFIX, tag);
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Writes under "foreground_other_" + tag. Passing NO_VALUE here would be indistinguishable
     * from an absent entry on reading.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putFGOtherTagTraffic(Context context, String tag, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putFGOtherTagTraffic.(Landroid/content/Context;Ljava/lang/String;J)V",
                                    new Object[] {context, tag, new Long(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            String key = mergeKey(PREF_KEY_FOREGROUND_OTHER_PREFIX, tag);
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Writes under "background_wifi_" + tag, replacing any earlier count for that tag.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putBGWFTagTraffic(Context context, String tag, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putBGWFTagTraffic.(Landroid/content/Context;Ljava/lang/String;J)V",
                                    new Object[] {context, tag, new Long(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            String key = mergeKey(PREF_KEY_BACKGROUND_WIFI_PREFIX, tag);
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Writes under "background_other_" + tag, the last of the four keys removed for a tag by
     * clearTagTrafficRecord.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putBGOtherTagTraffic(Context context, String tag, long value) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("putBGOtherTagTraffic.(Landroid/content/Context;Ljava/lang/String;J)V",
                                    new Object[] {context, tag, new Long(value)});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            String key = mergeKey(PREF_KEY_BACKGROUND_OTHER_PREFIX, tag);
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Removes all six private CPU keys through one editor and one apply, so they disappear
     * together. Afterwards the time getters return 0, the date getters "" and both flags false.
     * The public PREF_KEY_CPU_TIME and PREF_KEY_TOTAL_CPU_TIME are not touched.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void clearPowerRecord(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("clearPowerRecord.(Landroid/content/Context;)V",
                                    new Object[] {context});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.remove(PREF_KEY_CPU_DAY_WARNED);
            editor.remove(PREF_KEY_CPU_HOUR_WARNED);
            editor.remove(PREF_KEY_CPU_DAY_DATE);
            editor.remove(PREF_KEY_CPU_HOUR_DATE);
            editor.remove(PREF_KEY_CPU_HOUR_TIME);
            editor.remove(PREF_KEY_CPU_DAY_TIME);
            editor.apply();
        }
    }

    /**
     * Removes the traffic date, both float totals and both traffic flags in one apply. The reg
     * group, the marshalled network stats and the per-tag counters are kept.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void clearTrafficRecord(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("clearTrafficRecord.(Landroid/content/Context;)V",
                                    new Object[] {context});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.remove(PREF_KEY_TRAFFIC_DATE);
            editor.remove(PREF_KEY_BG_TRAFFIC);
            editor.remove(PREF_KEY_TRAFFIC);
            editor.remove(PREF_KEY_TRAFFIC_WARNED);
            editor.remove(PREF_KEY_BG_TRAFFIC_WARNED);
            editor.apply();
        }
    }

    /**
     * Removes any key by name, and removing an absent key changes nothing. Private keys can be
     * removed this way only by passing the same literal string.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void removeValue(Context context, String key) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("removeValue.(Landroid/content/Context;Ljava/lang/String;)V",
                                    new Object[] {context, key});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * Batches the four prefixed keys of every tag into one editor and one apply, so n tags mean 4n
     * removals but a single write. A null array throws NullPointerException at tags.length, and an
     * empty array applies no change. A null element removes the four bare prefix keys.
     */
    public static void clearTagTrafficRecord(Context context, String[] tags) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("clearTagTrafficRecord.(Landroid/content/Context;[Ljava/lang/String;)V",
                                    new Object[] {context, tags});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            for (int i = 0; i < tags.length; i++) {
                editor.remove(mergeKey(PREF_KEY_FOREGROUND_WIFI_PREFIX, tags[i]));
                editor.remove(mergeKey(PREF_KEY_FOREGROUND_OTHER_PREFIX, tags[i]));
                editor.remove(mergeKey(PREF_KEY_BACKGROUND_WIFI_PREFIX, tags[i]));
                editor.remove(mergeKey(PREF_KEY_BACKGROUND_OTHER_PREFIX, tags[i]));
            }
            editor.apply();
        }
    }

    /**
     * Single-tag form of the array overload, removing the same four keys in one apply. Afterwards
     * each per-tag getter returns NO_VALUE for this tag.
     */
    public static void clearTagTrafficRecord(Context context, String tag) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            ipChange$$.ipc$dispatch("clearTagTrafficRecord.(Landroid/content/Context;Ljava/lang/String;)V",
                                    new Object[] {context, tag});
        } else {
            SharedPreferences customSharePref = getHealthSharedPreferences(context);
            SharedPreferences.Editor editor = customSharePref.edit();
            editor.remove(mergeKey(PREF_KEY_FOREGROUND_WIFI_PREFIX, tag));
            editor.remove(mergeKey(PREF_KEY_FOREGROUND_OTHER_PREFIX, tag));
            editor.remove(mergeKey(PREF_KEY_BACKGROUND_WIFI_PREFIX, tag));
            editor.remove(mergeKey(PREF_KEY_BACKGROUND_OTHER_PREFIX, tag));
            editor.apply();
        }
    }

    /**
     * Every accessor in the class reaches the store through here, so the first-launch wipe below
     * happens before any read or write can touch the file.
     */
    private static SharedPreferences getHealthSharedPreferences(Context context) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (SharedPreferences) ipChange$$.ipc$dispatch("getHealthSharedPreferences.(Landroid/content/Context;)Landroid/content/SharedPreferences;",
                                                               new Object[] {context});
        } else {
            // The wipe is guarded by APPSharePref.isFirstLaunch, and setLaunched is called right
            // after clearing.
            SharedPreferences customSharePref = context.getSharedPreferences(PREF_PATH, Context.MODE_PRIVATE);

            // Wipe stored health data on the app's first launch
            if (APPSharePref.isFirstLaunch(context)) {
                SharedPreferences.Editor editor = customSharePref.edit();
                // clear removes every key in this file, including per-tag keys and the network
                // stats string. apply updates the in-memory map at once, so the caller's next read
                // sees an empty store even before the disk write finishes.
                editor.clear();
                editor.apply();
                // Runs only after the clear has been applied, so if clearing throws, the launch is
                // not marked and the wipe is attempted again on the next access. The wipe also
                // happens before the caller's own edit, so it cannot erase the value being
                // written.
                APPSharePref.setLaunched(context);
            }

            return customSharePref;
        }
    }

    /**
     * Joins prefix and tag with no separator and skips either part when it is null or empty. For
     * example, ("background_other_", "net") gives "background_other_net", ("background_other_",
     * null) gives "background_other_", and two empty parts give "".
     */
    private static String mergeKey(String prefix, String tag) {
        IpChange ipChange$$ = $ipChange;
        if (ipChange$$ != null && ipChange$$ instanceof IpChange) {
            return (String) ipChange$$.ipc$dispatch("mergeKey.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
                                                    new Object[] {prefix, tag});
        } else {
            DDStringBuilder dsb = DDStringBuilderProxy.getDDStringBuilder();

            if (!TextUtils.isEmpty(prefix)) {
                dsb.append(prefix);
            }

            if (!TextUtils.isEmpty(tag)) {
                dsb.append(tag);
            }

            // Only the built String leaves this method; the builder itself is not stored or
            // returned.
            return dsb.toString();
        }
    }
}
