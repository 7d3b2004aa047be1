package unnamed;

import android.content.Context;

/**
 * Boolean flags kept in the app preferences: per context, or per signed-in user when no context is
 * given. Hands on to the dingtalkbase PreferenceUtils.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static boolean getBoolean(Context context, String key) {
        return com.alibaba.android.dingtalkbase.utils.PreferenceUtils.getBoolean(context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        com.alibaba.android.dingtalkbase.utils.PreferenceUtils.setBoolean(context, key, value);
    }

    public static boolean getBoolean(String key) {
        return com.alibaba.android.dingtalkbase.utils.PreferenceUtils.getUserBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        com.alibaba.android.dingtalkbase.utils.PreferenceUtils.setUserBoolean(key, value);
    }
}
