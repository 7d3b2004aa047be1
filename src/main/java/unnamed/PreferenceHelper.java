/*
 * Wraps one SharedPreferences file behind static getters and setters. Every call resolves the file
 * through prefs, so a null context falls back to the application context. Many methods are other
 * names for the same read or write and delegate to the context form. Writes use apply, so they are
 * visible in memory at once and reach disk later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

/**
 * Reads and writes the app's shared preferences (the file of {@link PreferenceUtils}). Methods
 * without a context use the application context.
 */
public class PreferenceHelper {

    private PreferenceHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        // A null context means the application context from AppContextHolder.
        Context ctx = context != null ? context : AppContextHolder.getContext();
        try {
            // If PreferenceUtils throws IllegalStateException, the file is opened directly by name
            // instead, private to the app.
            return PreferenceUtils.getSharedPreferences(ctx);
        } catch (IllegalStateException notInitialised) {
            return ctx.getSharedPreferences("dingtalk_preferences", Context.MODE_PRIVATE);
        }
    }

    // ---------------------------------------------------------------- boolean

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored under another type throws ClassCastException, as
        // SharedPreferences does.
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(null, key, false);
    }

    /**
     * Overloaded with get(Context, String, Integer): a boolean default picks this one, e.g.
     * get(ctx, "k", true), while an int default such as 5 boxes to Integer and picks the int
     * reader.
     */
    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    /**
     * Reads the same file as getBoolean, through the application context.
     */
    public static boolean getDefaultBoolean(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply returns before the disk write, but the value can be read back at once in this
        // process.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(null, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(null, key, value);
    }

    public static void putDefaultBoolean(String key, boolean value) {
        putBoolean(null, key, value);
    }

    // ---------------------------------------------------------------- string

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    public static String getString(String key) {
        return getString(null, key, null);
    }

    /**
     * Same as getString(key): null when the key is absent.
     */
    public static String getStoredValue(String key) {
        return getString(null, key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(null, key, value);
    }

    // ---------------------------------------------------------------- numbers

    public static int getInt(Context context, String key, Integer defValue) {
        // A null default reads as 0.
        return prefs(context).getInt(key, defValue == null ? 0 : defValue);
    }

    public static int getInt(String key, int defValue) {
        // The int default is boxed and passed to the Integer form.
        return getInt(null, key, defValue);
    }

    public static int get(Context context, String key, Integer defValue) {
        return getInt(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value) {
        putInt(null, key, value);
    }

    public static void save(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(null, key, defValue);
    }

    /**
     * An absent key reads as 0.
     */
    public static long getLong(String key) {
        return getLong(null, key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putLong(String key, long value) {
        putLong(null, key, value);
    }

    /**
     * Takes no context, so it always uses the application context.
     */
    public static float getFloat(String key, float defValue) {
        return prefs(null).getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs(null).edit().putFloat(key, value).apply();
    }

    // ---------------------------------------------------------------- keys

    public static boolean contains(Context context, String key) {
        // True even when the stored value has a different type from the one the caller expects.
        return prefs(context).contains(key);
    }

    public static boolean containsKey(Context context, String key) {
        return contains(context, key);
    }

    public static void remove(Context context, String key) {
        // Removing an absent key changes nothing.
        prefs(context).edit().remove(key).apply();
    }

    public static void remove(String key) {
        remove(null, key);
    }

    public static void removeKey(Context context, String key) {
        remove(context, key);
    }
}
