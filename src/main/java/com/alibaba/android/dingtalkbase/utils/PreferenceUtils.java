package com.alibaba.android.dingtalkbase.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.bizframework.content.RemoteSharedPreferencesProxy;

import java.util.Set;

/**
 * Static helpers over one preference file named by FILE_NAME. The "User" variants scope a key to
 * the current uid; the plain variants share keys across all users.
 */
public class PreferenceUtils {

    /**
     * SP File Name
     */
    private static final String FILE_NAME = "PreferenceUtils";

    /**
     * Decided once when the class is first loaded and never recomputed. Every later call routes by
     * this flag, so the storage path for the process is fixed from then on.
     */
    private static boolean mainProcess = true;

    /**
     * Stays null in the main process, which never takes the proxy branch.
     */
    private static RemoteSharedPreferencesProxy remoteSharedPreferences;

    static {
        Application application = DingtalkBase.getInstance().getApplication();
        // The application is read from DingtalkBase at class load, so this class must not be
        // touched before DingtalkBase has been set up.
        mainProcess = ProcessUtils.isMainProcess(application);
    }

    /**
     * Checks whether the preferences contains a preference. 判断pref文件里面是否有该值.
     *
     * @param context Context
     * @param key     preference key
     * @return Returns true if the preference exists in the preferences, otherwise false.
     */
    public static boolean contains(Context context, String key) {
        // Only presence is checked, not type. A key holding a different type still returns true,
        // and the typed getter for it then throws ClassCastException.
        return getSharedPreferences(context).contains(key);
    }

    /**
     * Retrieve a boolean value from the preferences. 获取boolean类型的value.
     *
     * @param context Context
     * @param key     preference key
     *
     * @return Returns the preference value if it exists, or false. Throws ClassCastException if there is a preference with this name that is not a boolean.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Retrieve a boolean value from the preferences. 获取boolean类型的value.
     *
     * @param context  Context
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a boolean.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Retrieve a float value from the preferences. 获取float类型的value.
     *
     * @param context Context
     * @param key     preference key
     *
     * @return Returns the preference value if it exists, or 0. Throws ClassCastException if there is a preference with this name that is not a float.
     */
    public static float getFloat(Context context, String key) {
        return getFloat(context, key, 0F);
    }

    /**
     * Retrieve a float value from the preferences. 获取float类型的value.
     *
     * @param context  Context
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a float.
     */
    public static float getFloat(Context context, String key, float defValue) {
        return getSharedPreferences(context).getFloat(key, defValue);
    }

    /**
     * Retrieve a int value from the preferences. 获取int类型的value.
     *
     * @param context Context
     * @param key     preference key
     *
     * @return Returns the preference value if it exists, or 0. Throws ClassCastException if there is a preference with this name that is not an int.
     */
    public static int getInt(Context context, String key) {
        // The literal 0 is boxed to Integer to match the three-argument overload.
        return getInt(context, key, 0);
    }

    /**
     * Retrieve a int value from the preferences. 获取int类型的value.
     *
     * @param context  Context
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not an int.
     */
    public static int getInt(Context context, String key, Integer defValue) {
        // defValue is an Integer that is unboxed for the call, so passing null throws
        // NullPointerException even when the key exists.
        return getSharedPreferences(context).getInt(key, defValue);
    }

    /**
     * Retrieve a long value from the preferences. 获取long类型的value.
     *
     * @param context Context
     * @param key     preference key
     *
     * @return Returns the preference value if it exists, or 0. Throws ClassCastException if there is a preference with this name that is not a long.
     */
    public static long getLong(Context context, String key) {
        // The int literal 0 is widened to a long default.
        return getLong(context, key, 0);
    }

    /**
     * Retrieve a long value from the preferences. 获取long类型的value.
     *
     * @param context  Context
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a long.
     */
    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    /**
     * getSharedPreferences. 获取SharedPreferences.
     *
     * @param context Context
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // The application context is preferred whenever it exists, so the passed context is only
        // used while DingtalkBase has no application yet. Callers cannot choose a different file
        // or context through this parameter.
        Context targetContext = DingtalkBase.getInstance().getApplication();
        context = targetContext == null?context:targetContext;
        SharedPreferences sharedPreferences;
        // Only the main process opens the preference file directly. Other processes read and write
        // through the proxy under the same FILE_NAME, so both paths address one file.
        if (mainProcess) {
            sharedPreferences = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
        } else {
            // The proxy is built on the first call in a non-main process and reused after that. It
            // keeps the context from that first call.
            if (remoteSharedPreferences == null) {
                remoteSharedPreferences = new RemoteSharedPreferencesProxy(context, FILE_NAME);
            }
            sharedPreferences = remoteSharedPreferences;
        }
        return sharedPreferences;
    }

    /**
     * Retrieve a String value from the preferences. 获取String类型的value.
     *
     * @param context Context
     * @param key     preference key
     *
     * @return Returns the preference value if it exists, or "". Throws ClassCastException if there is a preference with this name that is not a String.
     */
    public static String getString(Context context, String key) {
        // A missing key reads as an empty string rather than null. Pass null through the
        // three-argument form to detect absence.
        return getString(context, key, "");
    }

    /**
     * Retrieve a String value from the preferences. 获取String类型的value.
     *
     * @param context  Context
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a String.
     */
    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    /**
     * Retrieve a set of String value from the preferences. 获取set of String类型的value.
     *
     * @param context  Context
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a Set.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return getSharedPreferences(context).getStringSet(key, defValue);
    }

    /**
     * get boolean value of currentUid. 获取boolean类型的value.
     *
     * @param key preference key
     *
     * @return Returns the preference value if it exists, or true. Throws ClassCastException if there is a preference with this name that is not a boolean.
     */
    public static boolean getUserBoolean(String key) {
        // This one-argument form defaults to true when the key is missing. getBoolean(context,
        // key) defaults to false, so switching between the two changes what an absent key reads
        // as.
        return getBoolean(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), true);
    }

    /**
     * get float value of currentUid. 获取float类型的value.
     *
     * @param key preference key
     *
     * @return Returns the preference value if it exists, or 0. Throws ClassCastException if there is a preference with this name that is not a float.
     */
    public static float getUserFloat(String key) {
        // A missing key reads as 0 here. Use getUserFloat(key, defValue) to tell an absent key
        // apart from a stored zero.
        return getFloat(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key));
    }

    /**
     * get int value of currentUid. 获取int类型的value.
     *
     * @param key preference key
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not an int.
     */
    public static int getUserInt(String key, int defValue) {
        // The primitive defValue is boxed here and then unboxed in getInt, so this path cannot hit
        // the null case.
        return getInt(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), defValue);
    }

    /**
     * get long value of currentUid. 获取long类型的value.
     *
     * @param key preference key
     *
     * @return Returns the preference value if it exists, or 0. Throws ClassCastException if there is a preference with this name that is not a long.
     */
    public static long getUserLong(String key) {

        // A missing key reads as 0 here. Use getUserLong(key, defValue) to tell an absent key
        // apart from a stored zero.
        return getLong(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key));
    }

    /**
     * get String value of currentUid. 获取String类型的value.
     *
     * @param key preference key
     *
     * @return Returns the preference value if it exists, or "". Throws ClassCastException if there is a preference with this name that is not a String.
     */
    public static String getUserString(String key) {
        // A missing key reads as an empty string rather than null.
        return getString(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key));
    }

    /**
     * get set of String value of currentUid. 获取set of String类型的value.
     *
     * @param key preference key
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a Set.
     */
    public static Set<String> getUserStringSet(String key, Set<String> defValue) {

        // Unlike the other user getters there is no one-argument form, so the caller always
        // supplies the fallback set.
        return getStringSet(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), defValue);
    }

    /**
     * Remove a preference.
     *
     * @param context Context
     * @param key     preference key
     */
    public static void removeData(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        // On the main-process path, apply() updates the in-memory values at once and writes to
        // disk asynchronously. A read right after this call already sees the removal.
        settings.edit().remove(key).apply();
    }

    /**
     * remove a preference of currentUid.
     *
     * @param key preference key
     */
    public static void removeUserData(String key) {
        // Only the current uid's copy of the key is removed. The same key stored for other uids,
        // or stored without a uid, is left in place.
        removeData(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key));
    }

    /**
     * Set a preference. 设置boolean类型的value.
     *
     * @param context Context
     * @param key     preference key
     * @param value   The current value of the preference
     */
    public static void setBoolean(Context context, String key, boolean value) {
        // Each setter opens its own editor and applies it alone. Two setter calls in a row are two
        // separate edits, not one atomic change.
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        sp.putBoolean(key, value);
        sp.apply();
    }

    /**
     * Set a preference. 设置float类型的value.
     *
     * @param context Context
     * @param key     preference key
     * @param value   The current value of the preference
     */
    public static void setFloat(Context context, String key, float value) {
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        sp.putFloat(key, value);
        sp.apply();
    }

    /**
     * Set a preference. 设置int类型的value.
     *
     * @param context Context
     * @param key     preference key
     * @param value   The current value of the preference
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        sp.putInt(key, value);
        sp.apply();
    }

    /**
     * Set a preference. 设置long类型的value.
     *
     * @param context Context
     * @param key     preference key
     * @param value   The current value of the preference
     */
    public static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        sp.putLong(key, value);
        sp.apply();
    }

    /**
     * Set a preference. 设置String类型的value.
     *
     * @param context Context
     * @param key     preference key
     * @param value   The current value of the preference
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        sp.putString(key, value);
        sp.apply();
    }

    /**
     * Set a preference. 设置set of String类型的value.
     *
     * @param context Context
     * @param key     preference key
     * @param value   The current value of the preference
     */
    public static void setStringSet(Context context, String key, Set<String> value) {
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        sp.putStringSet(key, value);
        sp.apply();
    }

    /**
     * set a preference of currentUid. 设置boolean类型的value.
     *
     * @param key   preference key
     * @param value The current value of the preference
     */
    public static void setUserBoolean(String key, boolean value) {
        // The value is stored under the current uid's scoped key. After the uid changes,
        // getUserBoolean reads a different key and no longer sees this value.
        setBoolean(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), value);
    }

    /**
     * set a preference of currentUid. 设置float类型的value.
     *
     * @param key   preference key
     * @param value The current value of the preference
     */
    public static void setUserFloat(String key, float value) {
        setFloat(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), value);
    }

    /**
     * set a preference of currentUid. 设置int类型的value.
     *
     * @param key   preference key
     * @param value The current value of the preference
     */
    public static void setUserInt(String key, int value) {
        setInt(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), value);
    }

    /**
     * set a preference of currentUid. 设置long类型的value.
     *
     * @param key   preference key
     * @param value The current value of the preference
     */
    public static void setUserLong(String key, long value) {
        setLong(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), value);
    }

    /**
     * set a preference of currentUid. 设置String类型的value.
     *
     * @param key   preference key
     * @param value The current value of the preference
     */
    public static void setUserString(String key, String value) {
        setString(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), value);
    }

    /**
     * set a preference of currentUid. 设置set Of String类型的value.
     *
     * @param key   preference key
     * @param value The current value of the preference
     */
    public static void setUserStringSet(String key, Set<String> value) {
        setStringSet(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), value);
    }

    /**
     * 判断pref文件里面是否有该值.
     *
     * @param context Context
     * @param key     preference key
     *
     * @return Returns true if the preference exists in the preferences, otherwise false.
     */
    public static boolean userContains(Context context, String key) {
        // The key is scoped to the current uid, but the context still goes through
        // getSharedPreferences. As a result it is ignored whenever the application is available.
        return contains(context, StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key));
    }

    /**
     * 清除SP里全部数据
     */
    public static void removeData(Context context) {
        SharedPreferences settings = getSharedPreferences(context);
        // clear() empties the whole file. That removes the keys of every uid and all unscoped
        // keys, not only those of the current user.
        settings.edit().clear().apply();
    }

    /**
     * get boolean value of currentUid. 获取boolean类型的value.
     *
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a boolean.
     */
    public static boolean getUserBoolean(String key, boolean defValue) {
        return getBoolean(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), defValue);
    }

    /**
     * get float value of currentUid. 获取float类型的value.
     *
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a float.
     */
    public static float getUserFloat(String key, float defValue) {
        return getFloat(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), defValue);
    }

    /**
     * get long value of currentUid. 获取long类型的value.
     *
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a long.
     */
    public static long getUserLong(String key, long defValue) {
        return getLong(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), defValue);
    }

    /**
     * get String value of currentUid. 获取String类型的value.
     *
     * @param key      preference key
     * @param defValue default value
     *
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a preference with this name that is not a String.
     */
    public static String getUserString(String key, String defValue) {
        return getString(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), key), defValue);
    }
}
