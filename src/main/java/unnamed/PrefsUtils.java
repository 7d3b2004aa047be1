/*
 * Reads and writes boolean, long and int values in the private preference file named by
 * PREFS_NAME; every call resolves the SharedPreferences through prefs, and writes use apply, which
 * updates the in-memory values at once and saves to disk later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes simple values in the app's shared preferences; the calls without a context use
 * the application context.
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "rimet_prefs";

    private PrefsUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to AppContextHolder's context; the boolean methods always pass
        // null, so they use it every time.
        Context ctx = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs(null).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs(null).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
