/*
 * Static wrappers that read and write long, string and boolean values in a named preference file,
 * handing every call straight to PreferenceUtilsV2 and keeping no state of their own.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;

/**
 * Values in a named preference file (for example "PreferenceForAppStart"), kept through
 * {@link PreferenceUtilsV2}.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    /**
     * Each read hands on a fixed default (0L, the empty string, false), so a key never written and
     * a key written with that value give the same result.
     */
    public static long getLong(String name, String key) {
        return PreferenceUtilsV2.getLong(name, key, 0L);
    }

    public static String getString(String name, String key) {
        return PreferenceUtilsV2.getString(name, key, "");
    }

    public static boolean getBoolean(String name, String key) {
        return PreferenceUtilsV2.getBoolean(name, key, false);
    }

    public static void putLong(String name, String key, long value) {
        PreferenceUtilsV2.setLong(name, key, value);
    }

    public static void putString(String name, String key, String value) {
        PreferenceUtilsV2.setString(name, key, value);
    }

    public static void putBoolean(String name, String key, boolean value) {
        PreferenceUtilsV2.setBoolean(name, key, value);
    }
}
