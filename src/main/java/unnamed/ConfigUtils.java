package unnamed;

import android.content.Context;

/**
 * Reads a setting of the bank module (see kfg).
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    public static String getConfig(Context context, String key) {
        String value = kfg.a(context, key);
        return value == null ? "" : value;
    }
}
