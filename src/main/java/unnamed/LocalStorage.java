/*
 * Wraps one private SharedPreferences file holding string settings of the AV engine. A null
 * context or key makes reads answer null and writes do nothing, and putting a null value removes
 * the key. It also reads the connected Wi-Fi's SSID from WifiManager and strips the surrounding
 * quotes Android adds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Small key/value store of the AV engine (app preferences), and the current Wi-Fi name.
 */
public final class LocalStorage {
    static final String PREFS = "wukong_av_local";

    private LocalStorage() {
    }

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs == null || key == null ? null : prefs.getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences prefs = prefs(context);
        if (prefs == null || key == null) {
            return;
        }
        if (value == null) {
            // apply writes to disk in the background, but a following get in the same process
            // already sees the change.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** The SSID of the connected Wi-Fi without quotes, or null when unknown. */
    public static String getWifiSsid(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            // WifiInfo reports "<unknown ssid>" when the name can't be read, and this is treated
            // the same as no connection.
            if (ssid == null || "<unknown ssid>".equals(ssid)) {
                return null;
            }
            // A quoted name such as "\"Office\"" becomes Office. A name that isn't wrapped in
            // quotes is returned as it is.
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (SecurityException e) {
            return null;
        }
    }
}
