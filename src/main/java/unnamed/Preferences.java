/*
 * Static pass-throughs over PreferenceHelper for boolean, int, long and string values; each method
 * only forwards its arguments, so where values live and how defaults apply is up to
 * PreferenceHelper. Each type has calls with an explicit Context and calls without one, and the
 * put, set and save write names reach the same PreferenceHelper put method.
 */
package unnamed;

import android.content.Context;

/**
 * Shared preferences of the reminder and calendar screens, kept in the app's preference file through
 * {@link PreferenceHelper}. Methods without a context use the application context.
 */
public final class Preferences {

    private Preferences() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceHelper.getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceHelper.getBoolean(context, key, defValue);
    }

    /**
     * The two-argument form reads with false as the default, the same as calling the
     * three-argument form with false.
     */
    public static boolean getBoolean(Context context, String key) {
        return PreferenceHelper.getBoolean(context, key, false);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceHelper.putBoolean(key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceHelper.putBoolean(context, key, value);
    }

    /**
     * Another name for putBoolean(String, boolean): both call PreferenceHelper.putBoolean with the
     * same arguments, so the stored result is identical.
     */
    public static void setBoolean(String key, boolean value) {
        PreferenceHelper.putBoolean(key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceHelper.putBoolean(context, key, value);
    }

    /**
     * A third name for putBoolean(Context, String, boolean); this and setBoolean(Context, ...)
     * write in exactly the same way.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceHelper.putBoolean(context, key, value);
    }

    public static int getInt(String key, int defValue) {
        return PreferenceHelper.getInt(key, defValue);
    }

    /**
     * Unlike the other reads, the default arrives boxed as an Integer and is handed on as it is to
     * PreferenceHelper.getInt.
     */
    public static int getInt(Context context, String key, Integer defValue) {
        return PreferenceHelper.getInt(context, key, defValue);
    }

    public static void putInt(String key, int value) {
        PreferenceHelper.putInt(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceHelper.putInt(context, key, value);
    }

    /**
     * Same write as putInt(String, int); the two names are interchangeable.
     */
    public static void setInt(String key, int value) {
        PreferenceHelper.putInt(key, value);
    }

    /**
     * Same write as putInt(Context, String, int).
     */
    public static void setInt(Context context, String key, int value) {
        PreferenceHelper.putInt(context, key, value);
    }

    public static long getLong(String key, long defValue) {
        return PreferenceHelper.getLong(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return PreferenceHelper.getLong(context, key, defValue);
    }

    public static void putLong(String key, long value) {
        PreferenceHelper.putLong(key, value);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceHelper.putLong(context, key, value);
    }

    public static String getString(String key, String defValue) {
        return PreferenceHelper.getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return PreferenceHelper.getString(context, key, defValue);
    }

    public static void putString(String key, String value) {
        PreferenceHelper.putString(key, value);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceHelper.putString(context, key, value);
    }
}
