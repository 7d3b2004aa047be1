/*
 * Wraps the SharedPreferences file named sport with typed get and set helpers and key constants,
 * and records the step count last reported for the day. store() fetches that file on every call,
 * so all accessors share one backing store. Writes use apply(), which updates memory at once and
 * saves to disk asynchronously. The step, its source and its update time are stored as strings,
 * which is why getLastUpdateTime reads a string and parses it. Each method first offers the call
 * to $ipChange.ipc$dispatch under its own id when AndroidInstantRuntime supports it.
 */
package com.alibaba.android.qgsport.utils.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;

public class SportLocalCache {
    private static transient IpChange $ipChange;
    public static String KEY_SERVER_STEP = "key_server_step";
    public static String KEY_UPDATE_TIME = "key_server_update_time";
    public static String KEY_MAX_STEP = "key_max_step";
    public static String KEY_LAST_SHOW_PERMISSION_TIME = "key_last_show_permission_time";
    public static String KEY_SERVER_STEP_SOURCE = "key_step_source";
    public static String KEY_LAST_SHOW_WARN_TIME = "key_last_show_warn_time";
    public static String KEY_HAS_OPEN_SPORT = "key_has_open_sport";
    public static String KEY_HAS_REQUEST_PERMISSION = "key_has_request_permission";
    public static String KEY_LAST_CHANGE_UID_TIME = "key_last_change_uid_time";
    // 上次更新荣耀数据的时间
    public static String KEY_LAST_UPDATE_HONOR_TIME = "KEY_LAST_UPDATE_HONOR_TIME";

    private static final class Singleton {
        /**
         * Created once, on the first getInstance call, through the JVM's class-initialisation
         * guarantee.
         */
        static final SportLocalCache INSTANCE = new SportLocalCache();
    }

    public static SportLocalCache getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38085")) {
            return (SportLocalCache) ipChange.ipc$dispatch("38085", new Object[0]);
        }
        return Singleton.INSTANCE;
    }

    public boolean containKey(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38058")) {
            return ((Boolean) ipChange.ipc$dispatch("38058", new Object[]{this, key})).booleanValue();
        }
        return store().contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38066")) {
            return ((Boolean) ipChange.ipc$dispatch("38066", new Object[]{this, key, Boolean.valueOf(defaultValue)})).booleanValue();
        }
        return store().getBoolean(key, defaultValue);
    }

    public long getLastUpdateTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38097")) {
            return ((Long) ipChange.ipc$dispatch("38097", new Object[]{this})).longValue();
        }
        // KEY_UPDATE_TIME holds a string, so it must be read through getString;
        // SharedPreferences.getLong on it would throw ClassCastException. A missing key gives "0"
        // and so 0.
        return StringUtil.parseLong(getString(KEY_UPDATE_TIME, "0"));
    }

    public long getLong(String key, long defaultValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38106")) {
            return ((Long) ipChange.ipc$dispatch("38106", new Object[]{this, key, Long.valueOf(defaultValue)})).longValue();
        }
        return store().getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38113")) {
            return (String) ipChange.ipc$dispatch("38113", new Object[]{this, key, defaultValue});
        }
        return store().getString(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38118")) {
            ipChange.ipc$dispatch("38118", new Object[]{this, key, Boolean.valueOf(value)});
        } else {
            // apply() returns before the disk write finishes, yet a read right after still sees
            // the new value from memory.
            store().edit().putBoolean(key, value).apply();
        }
    }

    public void setLong(String key, long value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38124")) {
            ipChange.ipc$dispatch("38124", new Object[]{this, key, Long.valueOf(value)});
        } else {
            store().edit().putLong(key, value).apply();
        }
    }

    public void setString(String key, String value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38129")) {
            ipChange.ipc$dispatch("38129", new Object[]{this, key, value});
        } else {
            store().edit().putString(key, value).apply();
        }
    }

    public SharedPreferences store() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38134")) {
            return (SharedPreferences) ipChange.ipc$dispatch("38134", new Object[]{this});
        }
        return PreferencesUtils.getInstance("sport");
    }

    public void updateStep(int step, String source) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38139")) {
            ipChange.ipc$dispatch("38139", new Object[]{this, Integer.valueOf(step), source});
            return;
        }
        // Read before KEY_UPDATE_TIME is overwritten below. Reading it afterwards would always
        // give today's time, and the daily reset of the maximum would never happen.
        String lastUpdateTime = getString(KEY_UPDATE_TIME, "");
        String newStep = String.valueOf(step);
        setString(KEY_SERVER_STEP, newStep);
        setString(KEY_SERVER_STEP_SOURCE, source);
        // The stored time comes from AndTools.getLwpOrSystemTime(), while DateUtils.isToday below
        // judges today by the device clock and time zone.
        setString(KEY_UPDATE_TIME, String.valueOf(AndTools.getLwpOrSystemTime()));
        // On the first update ever, or the first on a new day, the maximum restarts at this step:
        // yesterday's max of 8000 and a step of 300 give a max of 300.
        if (TextUtils.isEmpty(lastUpdateTime) || !DateUtils.isToday(StringUtil.parseLong(lastUpdateTime))) {
            setString(KEY_MAX_STEP, newStep);
        } else if (StringUtil.parseInt(getString(KEY_MAX_STEP, "0"), 0) < step) {
            setString(KEY_MAX_STEP, newStep);
        }
    }
}
