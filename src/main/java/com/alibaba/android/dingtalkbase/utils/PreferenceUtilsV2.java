/*
 * Wraps Android SharedPreferences in static helpers that read, write, remove and test keys in
 * named preference files, with one default file used when the name is null or empty. Every public
 * method first asks AndroidInstantRuntime whether its own string id is supported; if so, it passes
 * its boxed arguments to $ipChange and returns that result instead of running its own body.
 * Otherwise the shorter overloads fill in a null name and a default of zero, false or "", then
 * funnel into the name/key/default versions, which all get their file through
 * getSharedPreferences(String). The "User" variants first rewrite the key with the current uid
 * through getUserPreferenceKey and then call the matching plain variant. Whether the backing
 * object is the platform file or a cached RemoteSharedPreferencesProxy depends on a process flag
 * computed once when the class loads.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.bizframework.content.RemoteSharedPreferencesProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All members are static, so the only state is what the class shares across threads: the process
 * flag and the proxy cache.
 */
public class PreferenceUtilsV2 {
    /**
     * Checked by every method, together with that method's own string id, through
     * AndroidInstantRuntime.support. The class itself never assigns it.
     */
    private static transient IpChange $ipChange;
    /**
     * Public file name that callers can pass as the name argument. It resolves through
     * getSharedPreferences(String) like any other non-empty name.
     */
    public static final String PREF_TAG_APP_START = "PreferenceForAppStart";
    /**
     * Proxies keyed by the resolved file name, filled only when mainProcess is false. Keys are
     * never null, because getSharedPreferences(String) replaces a null or empty name with
     * "PreferenceUtils" before the lookup. That matters because ConcurrentHashMap rejects null
     * keys.
     */
    private static final Map<String, RemoteSharedPreferencesProxy> remoteProxies = new ConcurrentHashMap<>();
    /**
     * The initial value of true is overwritten by the static block below before any static method
     * can run. Class initialization runs field initializers and static blocks in textual order.
     */
    private static boolean mainProcess = true;

    static {
        // Outside the main process, preferences are accessed through a remote proxy
        mainProcess = ProcessUtils.isMainProcess(DingtalkBase.getInstance().getApplication());
    }

    /**
     * Base boolean reader that every plain boolean overload reaches. It returns defaultValue when
     * the key is absent. On a platform file, a key stored under another type makes getBoolean
     * throw ClassCastException instead of returning the default.
     */
    public static boolean getBoolean(String name, String key, boolean defaultValue) {
        // When support returns true, the body is skipped. The arguments are boxed into an Object
        // array in parameter order and sent with the same id to ipc$dispatch. The Object result is
        // then cast and unboxed, so a null result would throw NullPointerException here. Every
        // method below follows this same shape with its own id.
        if (AndroidInstantRuntime.support($ipChange, "59482")) {
            return ((Boolean) $ipChange.ipc$dispatch("59482", new Object[]{name, key, Boolean.valueOf(defaultValue)})).booleanValue();
        } else {
            return getSharedPreferences(name).getBoolean(key, defaultValue);
        }
    }

    public static float getFloat(String name, String key, float defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59496")) {
            return ((Float) $ipChange.ipc$dispatch("59496", new Object[]{name, key, Float.valueOf(defaultValue)})).floatValue();
        } else {
            return getSharedPreferences(name).getFloat(key, defaultValue);
        }
    }

    /**
     * Same pattern as getBoolean: the file is resolved by name, and defaultValue is returned only
     * when the key is missing.
     */
    public static int getInt(String name, String key, int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59514")) {
            return ((Integer) $ipChange.ipc$dispatch("59514", new Object[]{name, key, Integer.valueOf(defaultValue)}))
                    .intValue();
        } else {
            return getSharedPreferences(name).getInt(key, defaultValue);
        }
    }

    public static long getLong(String name, String key, long defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59530")) {
            return ((Long) $ipChange.ipc$dispatch("59530", new Object[]{name, key, Long.valueOf(defaultValue)})).longValue();
        } else {
            return getSharedPreferences(name).getLong(key, defaultValue);
        }
    }

    /**
     * Passes a null name, which getSharedPreferences(String) turns into the "PreferenceUtils"
     * file. Every key-only overload in this class ends up there.
     */
    public static SharedPreferences getSharedPreferences() {
        if (AndroidInstantRuntime.support($ipChange, "59533")) {
            return (SharedPreferences) $ipChange.ipc$dispatch("59533", new Object[0]);
        } else {
            return getSharedPreferences(null);
        }
    }

    public static String getString(String name, String key, String defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59553")) {
            return (String) $ipChange.ipc$dispatch("59553", new Object[]{name, key, defaultValue});
        } else {
            return getSharedPreferences(name).getString(key, defaultValue);
        }
    }

    /**
     * In this two-String overload the second argument is the default value, not a file name, and
     * the read goes to the default file. getString("a", "b") looks up key "a" in "PreferenceUtils"
     * and returns "b" if it is absent. To read a named file, pass all three arguments.
     */
    public static String getString(String key, String defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59548")) {
            return (String) $ipChange.ipc$dispatch("59548", new Object[]{key, defaultValue});
        } else {
            return getSharedPreferences().getString(key, defaultValue);
        }
    }

    /**
     * String sets can be read only from the default file; there is no overload that takes a file
     * name.
     */
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59556")) {
            return (Set) $ipChange.ipc$dispatch("59556", new Object[]{key, defaultValue});
        } else {
            return getSharedPreferences().getStringSet(key, defaultValue);
        }
    }

    /**
     * Key-only form: the uid-prefixed key is read from the default file, with false as the
     * default.
     */
    public static boolean getUserBoolean(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59561")) {
            return ((Boolean) $ipChange.ipc$dispatch("59561", new Object[]{key})).booleanValue();
        } else {
            return getUserBoolean(null, key, false);
        }
    }

    public static boolean getUserBoolean(String key, boolean defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59567")) {
            return ((Boolean) $ipChange.ipc$dispatch("59567", new Object[]{key, Boolean.valueOf(defaultValue)})).booleanValue();
        } else {
            return getUserBoolean(null, key, defaultValue);
        }
    }

    /**
     * Here the two Strings are the name and then the key. getUserBoolean("f", "k") reads the
     * uid-prefixed "k" from file "f" and defaults to false. Compare getUserString(String, String),
     * where the second String is the default.
     */
    public static boolean getUserBoolean(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59572")) {
            return ((Boolean) $ipChange.ipc$dispatch("59572", new Object[]{name, key})).booleanValue();
        } else {
            return getUserBoolean(name, key, false);
        }
    }

    /**
     * The uid is read again on every call through getUserPreferenceKey. After the current uid
     * changes, the same key addresses a different stored entry, so a value written for one uid is
     * not returned for another unless the two built keys happen to match.
     */
    public static boolean getUserBoolean(String name, String key, boolean defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59578")) {
            return ((Boolean) $ipChange.ipc$dispatch("59578", new Object[]{name, key, Boolean.valueOf(defaultValue)}))
                    .booleanValue();
        } else {
            return getBoolean(name, getUserPreferenceKey(key), defaultValue);
        }
    }

    public static float getUserFloat(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59582")) {
            return ((Float) $ipChange.ipc$dispatch("59582", new Object[]{key})).floatValue();
        } else {
            return getUserFloat(null, key, 0.0f);
        }
    }

    public static float getUserFloat(String key, float defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59585")) {
            return ((Float) $ipChange.ipc$dispatch("59585", new Object[]{key, Float.valueOf(defaultValue)})).floatValue();
        } else {
            return getUserFloat(null, key, defaultValue);
        }
    }

    public static float getUserFloat(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59590")) {
            return ((Float) $ipChange.ipc$dispatch("59590", new Object[]{name, key})).floatValue();
        } else {
            return getUserFloat(name, key, 0.0f);
        }
    }

    /**
     * Base user float reader. Every getUserFloat overload ends here with a null name and a default
     * of 0.0f unless the caller supplies them.
     */
    public static float getUserFloat(String name, String key, float defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59594")) {
            return ((Float) $ipChange.ipc$dispatch("59594", new Object[]{name, key, Float.valueOf(defaultValue)}))
                    .floatValue();
        } else {
            return getFloat(name, getUserPreferenceKey(key), defaultValue);
        }
    }

    public static int getUserInt(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59600")) {
            return ((Integer) $ipChange.ipc$dispatch("59600", new Object[]{key})).intValue();
        } else {
            return getUserInt(null, key, 0);
        }
    }

    public static int getUserInt(String key, int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59606")) {
            return ((Integer) $ipChange.ipc$dispatch("59606", new Object[]{key, Integer.valueOf(defaultValue)})).intValue();
        } else {
            return getUserInt(null, key, defaultValue);
        }
    }

    public static int getUserInt(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59610")) {
            return ((Integer) $ipChange.ipc$dispatch("59610", new Object[]{name, key})).intValue();
        } else {
            return getUserInt(name, key, 0);
        }
    }

    /**
     * Base user int reader. It rewrites the key first and then delegates to getInt, so the default
     * applies when the current uid has no entry even if other uids do.
     */
    public static int getUserInt(String name, String key, int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59613")) {
            return ((Integer) $ipChange.ipc$dispatch("59613", new Object[]{name, key, Integer.valueOf(defaultValue)}))
                    .intValue();
        } else {
            return getInt(name, getUserPreferenceKey(key), defaultValue);
        }
    }

    /**
     * The int literal 0 passed on is widened to the long default 0L.
     */
    public static long getUserLong(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59615")) {
            return ((Long) $ipChange.ipc$dispatch("59615", new Object[]{key})).longValue();
        } else {
            return getUserLong(null, key, 0);
        }
    }

    public static long getUserLong(String key, long defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59618")) {
            return ((Long) $ipChange.ipc$dispatch("59618", new Object[]{key, Long.valueOf(defaultValue)})).longValue();
        } else {
            return getUserLong(null, key, defaultValue);
        }
    }

    public static long getUserLong(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59623")) {
            return ((Long) $ipChange.ipc$dispatch("59623", new Object[]{name, key})).longValue();
        } else {
            return getUserLong(name, key, 0);
        }
    }

    /**
     * Base user long reader, built the same way as the int and float versions.
     */
    public static long getUserLong(String name, String key, long defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59626")) {
            return ((Long) $ipChange.ipc$dispatch("59626", new Object[]{name, key, Long.valueOf(defaultValue)}))
                    .longValue();
        } else {
            return getLong(name, getUserPreferenceKey(key), defaultValue);
        }
    }

    /**
     * Builds the per-user key. String.valueOf turns the current uid into text (a long 1001 becomes
     * "1001"), and StringUtils.getAppendString combines that text with key. Reads, writes,
     * removals and contains checks for a user key must therefore run under the same current uid to
     * reach the same entry.
     */
    public static String getUserPreferenceKey(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59631")) {
            return (String) $ipChange.ipc$dispatch("59631", new Object[]{key});
        }
        return StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key);
    }

    /**
     * Defaults to "" rather than null, so callers can test for emptiness without a null check.
     */
    public static String getUserString(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59634")) {
            return (String) $ipChange.ipc$dispatch("59634", new Object[]{key});
        } else {
            return getUserString(null, key, "");
        }
    }

    /**
     * The second String is the default value, and the read goes to the default file.
     */
    public static String getUserString(String key, String defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59636")) {
            return (String) $ipChange.ipc$dispatch("59636", new Object[]{key, defaultValue});
        } else {
            return getUserString(null, key, defaultValue);
        }
    }

    public static String getUserString(String name, String key, String defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59638")) {
            return (String) $ipChange.ipc$dispatch("59638", new Object[]{name, key, defaultValue});
        } else {
            return getString(name, getUserPreferenceKey(key), defaultValue);
        }
    }

    /**
     * Like getStringSet, this reaches only the default file.
     */
    public static Set<String> getUserStringSet(String key, Set<String> defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59642")) {
            return (Set) $ipChange.ipc$dispatch("59642", new Object[]{key, defaultValue});
        } else {
            return getStringSet(getUserPreferenceKey(key), defaultValue);
        }
    }

    /**
     * Does the same as removeData(): it clears the whole default file.
     */
    public static void removeAll() {
        if (AndroidInstantRuntime.support($ipChange, "59645")) {
            $ipChange.ipc$dispatch("59645", new Object[0]);
        } else {
            removeAll(null);
        }
    }

    public static void removeAll(String name) {
        if (AndroidInstantRuntime.support($ipChange, "59647")) {
            $ipChange.ipc$dispatch("59647", new Object[]{name});
            return;
        }
        // Each call gets its own editor. clear() drops every key in the file, including the
        // uid-prefixed entries of all users. On a platform file, apply() returns without waiting
        // for the disk write.
        SharedPreferences.Editor editor = getSharedPreferences(name).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Despite the name, the no-argument form clears the whole default file, exactly like
     * removeAll(), rather than removing a single key.
     */
    public static void removeData() {
        if (AndroidInstantRuntime.support($ipChange, "59657")) {
            $ipChange.ipc$dispatch("59657", new Object[0]);
        } else {
            removeAll(null);
        }
    }

    /**
     * Removes one key from the default file and leaves the other keys in place.
     */
    public static void removeData(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59650")) {
            $ipChange.ipc$dispatch("59650", new Object[]{key});
        } else {
            removeData(null, key);
        }
    }

    public static void removeData(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59653")) {
            $ipChange.ipc$dispatch("59653", new Object[]{name, key});
            return;
        }
        // Removing a key that is absent leaves the file's contents unchanged.
        SharedPreferences.Editor editor = getSharedPreferences(name).edit();
        editor.remove(key);
        editor.apply();
    }

    public static void removeUserData(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59660")) {
            $ipChange.ipc$dispatch("59660", new Object[]{key});
        } else {
            removeUserData(null, key);
        }
    }

    /**
     * Removes only the current uid's entry for key. Entries written under other uids stay.
     */
    public static void removeUserData(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59662")) {
            $ipChange.ipc$dispatch("59662", new Object[]{name, key});
        } else {
            removeData(name, getUserPreferenceKey(key));
        }
    }

    /**
     * Base boolean writer. Each setter creates its own editor and calls apply, so writing several
     * keys means several separate applies. On a platform file, a following read in this process
     * sees the new value at once, because apply updates memory before writing to disk.
     */
    public static void setBoolean(String name, String key, boolean value) {
        if (AndroidInstantRuntime.support($ipChange, "59667")) {
            $ipChange.ipc$dispatch("59667", new Object[]{name, key, Boolean.valueOf(value)});
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(name).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setFloat(String name, String key, float value) {
        if (AndroidInstantRuntime.support($ipChange, "59676")) {
            $ipChange.ipc$dispatch("59676", new Object[]{name, key, Float.valueOf(value)});
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(name).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Same shape as setBoolean: one editor and one apply per value.
     */
    public static void setInt(String name, String key, int value) {
        if (AndroidInstantRuntime.support($ipChange, "59684")) {
            $ipChange.ipc$dispatch("59684", new Object[]{name, key, Integer.valueOf(value)});
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(name).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setLong(String name, String key, long value) {
        if (AndroidInstantRuntime.support($ipChange, "59691")) {
            $ipChange.ipc$dispatch("59691", new Object[]{name, key, Long.valueOf(value)});
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(name).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * On a platform file, passing a null value to putString is treated like removing the key.
     */
    public static void setString(String name, String key, String value) {
        if (AndroidInstantRuntime.support($ipChange, "59697")) {
            $ipChange.ipc$dispatch("59697", new Object[]{name, key, value});
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(name).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The set is always written to the default file, matching getStringSet.
     */
    public static void setStringSet(String key, Set<String> value) {
        if (AndroidInstantRuntime.support($ipChange, "59700")) {
            $ipChange.ipc$dispatch("59700", new Object[]{key, value});
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static void setUserBoolean(String key, boolean value) {
        if (AndroidInstantRuntime.support($ipChange, "59702")) {
            $ipChange.ipc$dispatch("59702", new Object[]{key, Boolean.valueOf(value)});
        } else {
            setUserBoolean(null, key, value);
        }
    }

    /**
     * Rewrites the key with the current uid before delegating, so a later read must happen under
     * the same uid.
     */
    public static void setUserBoolean(String name, String key, boolean value) {
        if (AndroidInstantRuntime.support($ipChange, "59706")) {
            $ipChange.ipc$dispatch("59706", new Object[]{name, key, Boolean.valueOf(value)});
            return;
        }
        setBoolean(name, getUserPreferenceKey(key), value);
    }

    public static void setUserFloat(String key, float value) {
        if (AndroidInstantRuntime.support($ipChange, "59713")) {
            $ipChange.ipc$dispatch("59713", new Object[]{key, Float.valueOf(value)});
        } else {
            setUserFloat(null, key, value);
        }
    }

    public static void setUserFloat(String name, String key, float value) {
        if (AndroidInstantRuntime.support($ipChange, "59717")) {
            $ipChange.ipc$dispatch("59717", new Object[]{name, key, Float.valueOf(value)});
        } else {
            setFloat(name, getUserPreferenceKey(key), value);
        }
    }

    public static void setUserInt(String key, int value) {
        if (AndroidInstantRuntime.support($ipChange, "59721")) {
            $ipChange.ipc$dispatch("59721", new Object[]{key, Integer.valueOf(value)});
        } else {
            setUserInt(null, key, value);
        }
    }

    public static void setUserInt(String name, String key, int value) {
        if (AndroidInstantRuntime.support($ipChange, "59728")) {
            $ipChange.ipc$dispatch("59728", new Object[]{name, key, Integer.valueOf(value)});
        } else {
            setInt(name, getUserPreferenceKey(key), value);
        }
    }

    public static void setUserLong(String key, long value) {
        if (AndroidInstantRuntime.support($ipChange, "59732")) {
            $ipChange.ipc$dispatch("59732", new Object[]{key, Long.valueOf(value)});
        } else {
            setUserLong(null, key, value);
        }
    }

    public static void setUserLong(String name, String key, long value) {
        if (AndroidInstantRuntime.support($ipChange, "59735")) {
            $ipChange.ipc$dispatch("59735", new Object[]{name, key, Long.valueOf(value)});
        } else {
            setLong(name, getUserPreferenceKey(key), value);
        }
    }

    public static void setUserString(String key, String value) {
        if (AndroidInstantRuntime.support($ipChange, "59738")) {
            $ipChange.ipc$dispatch("59738", new Object[]{key, value});
        } else {
            setUserString(null, key, value);
        }
    }

    /**
     * Base user string writer. The null name passed by setUserString(String, String) selects the
     * default file.
     */
    public static void setUserString(String name, String key, String value) {
        if (AndroidInstantRuntime.support($ipChange, "59742")) {
            $ipChange.ipc$dispatch("59742", new Object[]{name, key, value});
        } else {
            setString(name, getUserPreferenceKey(key), value);
        }
    }

    /**
     * Default file only, like setStringSet.
     */
    public static void setUserStringSet(String key, Set<String> value) {
        if (AndroidInstantRuntime.support($ipChange, "59744")) {
            $ipChange.ipc$dispatch("59744", new Object[]{key, value});
        } else {
            setStringSet(getUserPreferenceKey(key), value);
        }
    }

    public static boolean userContains(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59747")) {
            return ((Boolean) $ipChange.ipc$dispatch("59747", new Object[]{key})).booleanValue();
        }
        return userContains(null, key);
    }

    /**
     * Returns true only if the current uid's entry exists. A value stored under the raw key or
     * under another uid does not count.
     */
    public static boolean userContains(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59749")) {
            return ((Boolean) $ipChange.ipc$dispatch("59749", new Object[]{name, key})).booleanValue();
        }
        return contains(name, getUserPreferenceKey(key));
    }

    /**
     * Tests the default file.
     */
    public static boolean contains(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59460")) {
            return ((Boolean) $ipChange.ipc$dispatch("59460", new Object[]{key})).booleanValue();
        }
        return contains(null, key);
    }

    public static boolean getBoolean(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59471")) {
            return ((Boolean) $ipChange.ipc$dispatch("59471", new Object[]{key})).booleanValue();
        }
        // Missing keys read as false.
        return getBoolean(null, key, false);
    }

    public static float getFloat(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59484")) {
            return ((Float) $ipChange.ipc$dispatch("59484", new Object[]{key})).floatValue();
        }
        return getFloat(null, key, 0.0f);
    }

    public static int getInt(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59499")) {
            return ((Integer) $ipChange.ipc$dispatch("59499", new Object[]{key})).intValue();
        }
        return getInt(null, key, 0);
    }

    public static long getLong(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59518")) {
            return ((Long) $ipChange.ipc$dispatch("59518", new Object[]{key})).longValue();
        }
        return getLong(null, key, 0);
    }

    /**
     * Returns "" when the key is absent, matching getUserString(String).
     */
    public static String getString(String key) {
        if (AndroidInstantRuntime.support($ipChange, "59543")) {
            return (String) $ipChange.ipc$dispatch("59543", new Object[]{key});
        }
        return getString(null, key, "");
    }

    public static void setBoolean(String key, boolean value) {
        if (AndroidInstantRuntime.support($ipChange, "59666")) {
            $ipChange.ipc$dispatch("59666", new Object[]{key, Boolean.valueOf(value)});
        } else {
            setBoolean(null, key, value);
        }
    }

    public static void setFloat(String key, float value) {
        if (AndroidInstantRuntime.support($ipChange, "59671")) {
            $ipChange.ipc$dispatch("59671", new Object[]{key, Float.valueOf(value)});
        } else {
            setFloat(null, key, value);
        }
    }

    public static void setInt(String key, int value) {
        if (AndroidInstantRuntime.support($ipChange, "59681")) {
            $ipChange.ipc$dispatch("59681", new Object[]{key, Integer.valueOf(value)});
        } else {
            setInt(null, key, value);
        }
    }

    public static void setLong(String key, long value) {
        if (AndroidInstantRuntime.support($ipChange, "59689")) {
            $ipChange.ipc$dispatch("59689", new Object[]{key, Long.valueOf(value)});
        } else {
            setLong(null, key, value);
        }
    }

    /**
     * The two Strings are the key and the value, and they are written to the default file.
     */
    public static void setString(String key, String value) {
        if (AndroidInstantRuntime.support($ipChange, "59694")) {
            $ipChange.ipc$dispatch("59694", new Object[]{key, value});
        } else {
            setString(null, key, value);
        }
    }

    /**
     * Base presence check: it resolves the file by name and asks it whether the exact key is
     * stored.
     */
    public static boolean contains(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59465")) {
            return ((Boolean) $ipChange.ipc$dispatch("59465", new Object[]{name, key})).booleanValue();
        }
        return getSharedPreferences(name).contains(key);
    }

    /**
     * This overload and getBoolean(String, boolean) differ only in the second parameter's type. A
     * String there is the file name; a boolean is the default for the default file.
     */
    public static boolean getBoolean(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59479")) {
            return ((Boolean) $ipChange.ipc$dispatch("59479", new Object[]{name, key})).booleanValue();
        }
        return getBoolean(name, key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59474")) {
            return ((Boolean) $ipChange.ipc$dispatch("59474", new Object[]{key, Boolean.valueOf(defaultValue)})).booleanValue();
        }
        return getBoolean(null, key, defaultValue);
    }

    public static float getFloat(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59492")) {
            return ((Float) $ipChange.ipc$dispatch("59492", new Object[]{name, key})).floatValue();
        }
        return getFloat(name, key, 0.0f);
    }

    /**
     * The int default is cast to float before the lookup, so 3 becomes 3.0f. The read goes to the
     * default file.
     */
    public static float getFloat(String key, int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59490")) {
            return ((Float) $ipChange.ipc$dispatch("59490", new Object[]{key, Integer.valueOf(defaultValue)}))
                    .floatValue();
        }
        return getFloat(null, key, (float) defaultValue);
    }

    public static int getInt(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59509")) {
            return ((Integer) $ipChange.ipc$dispatch("59509", new Object[]{name, key})).intValue();
        }
        return getInt(name, key, 0);
    }

    /**
     * This overload (String, int) reads the default file with a caller default. getInt(String,
     * String) instead names the file and defaults to 0.
     */
    public static int getInt(String key, int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59506")) {
            return ((Integer) $ipChange.ipc$dispatch("59506", new Object[]{key, Integer.valueOf(defaultValue)})).intValue();
        }
        return getInt(null, key, defaultValue);
    }

    public static long getLong(String name, String key) {
        if (AndroidInstantRuntime.support($ipChange, "59527")) {
            return ((Long) $ipChange.ipc$dispatch("59527", new Object[]{name, key})).longValue();
        }
        return getLong(name, key, 0);
    }

    /**
     * This overload (String, long) reads the default file with a caller default. getLong(String,
     * String) names the file and defaults to 0.
     */
    public static long getLong(String key, long defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "59523")) {
            return ((Long) $ipChange.ipc$dispatch("59523", new Object[]{key, Long.valueOf(defaultValue)})).longValue();
        }
        return getLong(null, key, defaultValue);
    }

    /**
     * Every read, write, remove and contains call in this class resolves its backing preferences
     * here.
     */
    public static SharedPreferences getSharedPreferences(String name) {
        if (AndroidInstantRuntime.support($ipChange, "59536")) {
            return (SharedPreferences) $ipChange.ipc$dispatch("59536", new Object[]{name});
        } else {
            // Both null and "" map to "PreferenceUtils". So getString(null, k, d), getString("",
            // k, d) and getString(k, d) all reach the same file.
            if (TextUtils.isEmpty(name)) {
                name = "PreferenceUtils";
            }
            Context application = DingtalkBase.getInstance().getApplication();
            // The process check is made once when the class loads, so every call in this process
            // takes the same branch. Only the main process opens
            // the file directly.
            return mainProcess ? application.getSharedPreferences(name, Context.MODE_PRIVATE) : getRemoteSharedPreferencesProxy(application, name);
        }
    }

    /**
     * On the first request for a name, this builds a proxy with the given context and stores it.
     * Later requests for that name return the stored instance, so the context argument matters
     * only when the proxy is created.
     */
    private static SharedPreferences getRemoteSharedPreferencesProxy(Context context, String name) {
        RemoteSharedPreferencesProxy proxy = remoteProxies.get(name);
        if (proxy == null) {
            proxy = new RemoteSharedPreferencesProxy(context, name);
            remoteProxies.put(name, proxy);
        }
        return proxy;
    }
}
