/*
 * Keeps per-day pedometer detection records as strings in a private SharedPreferences file named
 * "health_pedometer_detect". Each record is keyed by "pedometer_detect_" plus a date from
 * TimeHelper. The day-specific getters build the key for today, yesterday or the day before and
 * delegate to getString, and putTodayDetectionData writes through putString. Every storage call
 * first asks getPreferences, which returns null when no Context was found at construction; the
 * call then falls back to its default value, false, null or doing nothing. Failures are caught and
 * reported as a "storage_error" event instead of being thrown.
 */
package com.alibaba.health.pedometer.core.detector;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * 采集数据存储工具类
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", Product = ":android-phone-wallet-pedometerCore", Level = "product", ExportJarName = "unknown")
public class DetectionDataStorage {

    /**
     * Read once from the Environment proxy in the constructor; it stays null if no Environment is
     * registered, which turns every read into the default value and every write into a no-op.
     */
    private Context context;

    public DetectionDataStorage() {
        Environment env = HealthProxy.get(Environment.class);
        if (env != null) {
            context = env.getContext();
        }
    }

    /**
     * 获取昨日的检测记录数据
     */
    public String getYesterdayDetectionData() {
        return getDetectionDataByDayOffset(-1);
    }

    /**
     * 获取前日的检测记录数据
     */
    public String getBeforeYesterdayDetectionData() {
        return getDetectionDataByDayOffset(-2);
    }

    /**
     * Offset counts days from today, e.g. -1 gives yesterday's date, which is formatted into the
     * same key pattern that putTodayDetectionData used on that day; returns null when no record
     * exists.
     */
    private String getDetectionDataByDayOffset(int offset) {
        Date date = TimeHelper.getDate(offset);
        String key = "pedometer_detect_" + TimeHelper.getDateFormat(date);
        return getString(key, null);
    }


    /**
     * 获取今日的检测记录数据
     */
    public String getTodayDetectionData() {
        // Today's key comes from getTodayByDate, while past days use
        // getDateFormat(getDate(offset)); yesterday's lookup finds today's record only if both
        // produce the same date text.
        String key = "pedometer_detect_" + TimeHelper.getTodayByDate();
        String value = getString(key, null);
        return value;
    }

    public void putTodayDetectionData(String value) {
        String key = "pedometer_detect_" + TimeHelper.getTodayByDate();
        putString(key, value);
    }

    private SharedPreferences getPreferences() {
        if (context == null) {
            return null;
        }
        // The file name is fixed, so every instance of this class reads and writes the same store.
        return context.getSharedPreferences("health_pedometer_detect", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultString) {
        String value = defaultString;
        try {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return defaultString;
            }
            value = pref.getString(key, defaultString);
        } catch (Throwable e){
            // 上报异常
            UserTraceManager.onEvent("storage_error",
                    "error", e.getMessage());
        }
        // If pref.getString throws, for example because the stored value is not a String, value
        // still holds the default, so the caller gets defaultString after the event is reported.
        return value;
    }

    public boolean putString(String key, String value) {
        try {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return false;
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            // apply() updates memory at once and writes to disk later, so true means the in-memory
            // update was made, not that the file is saved.
            editor.apply();
            return true;
        } catch (Throwable e) {
            // 上报异常
            UserTraceManager.onEvent("storage_error",
                    "error", e.getMessage());
            return false;
        }
    }

    public void clear(String key) {
        try {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            // Absent keys return early, so no editor is opened and no write is scheduled.
            if(!pref.contains(key)){
                return;
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            editor.apply();
        } catch (Throwable e) {
            // 上报异常
            UserTraceManager.onEvent("storage_error",
                    "error", e.getMessage());
        }
    }

    public Map<String, ?> getAll() {
        Map<String,?> dataMap = null;
        try {
            SharedPreferences pref = getPreferences();
            if (null == pref) {
                return null;
            }
            // This inner catch swallows Exceptions from getAll without reporting them and returns
            // null; only Errors and failures from getPreferences reach the outer handler and the
            // storage_error event.
            try {
                dataMap = pref.getAll();
            } catch (Exception e){
                // 读取失败时返回null
            }
            return dataMap;
        } catch (Throwable ex) {
            // 上报异常
            UserTraceManager.onEvent("storage_error",
                    "error", ex.getMessage());
            return null;
        }
    }

    /**
     * 清理历史检测数据
     */
    public void clearHistoryDetectData(){
        Map<String, ?> map = getAll();
        // A store with four or fewer entries is never pruned, even when some of them are old.
        if(map == null || map.isEmpty() || map.size() <= 4){
            return;
        }
        Set<String> keySet = map.keySet();
        Date now = TimeHelper.getDate(0);
        // One day in milliseconds: 86,400,000.
        long DAY = 24 * 60 * 60 * 1000;
        for (String key : keySet){
            if ( key.startsWith("pedometer_detect_")){
                String date = key.replace("pedometer_detect_", "");
                Date saveDate = TimeHelper.parseDate(date);
                // 超过五天的都算历史数据, 要清理
                if (Math.abs(now.getTime()-saveDate.getTime()) / DAY > 5) {
                    // Whole days come from integer division, so a record 5 days 23 hours old gives
                    // 5 and is kept, while 6 days gives 6 and is cleared; abs makes future-dated
                    // keys age the same way.
                    clear(key);
                    HealthLogger.d(PedometerDetectionAnalyzer.TAG, "clear data:" + date);
                }
            }
        }
    }

}
