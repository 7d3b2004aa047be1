package unnamed;

import android.content.Context;
import android.os.Environment;

/**
 * Storage state and app flags kept in the app's preference file through {@link PreferenceHelper}.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceHelper.putBoolean(key, value);
    }

    public static boolean getBoolean(String key) {
        return PreferenceHelper.getBoolean(key, false);
    }

    /**
     * Consumes a pending extra stored under key: returns its value (null when none) and removes
     * it, so it is handled once.
     */
    public static String processExtra(Context context, String key) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("dingtalk_preferences", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value != null) {
            prefs.edit().remove(key).apply();
        }
        return value;
    }
}
