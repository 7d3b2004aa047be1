/*
 * Reads the connected Wi-Fi network's BSSID and SSID and opens the system Wi-Fi settings screen.
 * The two managers are fetched once, when the class loads, from SharelibCtx's application context,
 * so that context must be available before first use. Each getter returns the platform value only
 * when association has completed and the string passes StrUtil.isValidStr. A null info object, any
 * other supplicant state, an invalid value or any exception makes it fall back to the given
 * default.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

public class WifiUtil {
    /**
     * Defaults used by the no-argument getters.
     */
    public final static String WIFI_BSSID_FAILOVER = "NO_WIFI_BSSID";
    public final static String WIFI_SSID_FAILOVER = "NO_WIFI_SSID";

    private static final WifiManager wifiManager = (WifiManager) SharelibCtx.ctx().
            getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    private static final ConnectivityManager connectivityManager = (ConnectivityManager) SharelibCtx.ctx().
            getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    public static String getBSSID() {
        return getBSSID(WIFI_BSSID_FAILOVER);
    }

    public static String getBSSID(String def) {
        String ret = null;

        try {
            // do-while(false) lets each failed check break out to the shared fallback below.
            do {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (null == wifiInfo) {
                    LogEx.w("", "null wifi connection info");
                    break;
                }

                // Any state short of COMPLETED, such as scanning or associating, is treated as no
                // connection.
                if (SupplicantState.COMPLETED != wifiInfo.getSupplicantState()) {
                    LogEx.w("", "unexpected supplicant state: " +
                            wifiInfo.getSupplicantState());
                    break;
                }

                ret = wifiInfo.getBSSID();

                if (!StrUtil.isValidStr(ret)) {
                    break;
                }
            } while (false);
        } catch (Exception e) {
            LogEx.e("", "get bssid exception: " + e);
        }

        if (!StrUtil.isValidStr(ret)) {
            LogEx.e("", "failed to get wifi bssid");
            ret = def;
        }

        return ret;
    }

    public static String getSSID() {
        return getSSID(WIFI_SSID_FAILOVER);
    }

    public static String getSSID(String def) {
        String ret = null;

        try {
            do {
                // On API 27 exactly, the active network's extra info is used; once an active
                // network exists the Wi-Fi manager is not consulted, so a null extra info there
                // yields def.
                if (Build.VERSION.SDK_INT == 27) {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (null != activeNetwork) {
                        ret = activeNetwork.getExtraInfo();
                        break;
                    }
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (null == wifiInfo) {
                    LogEx.w("", "null wifi connection info");
                    break;
                }

                if (SupplicantState.COMPLETED != wifiInfo.getSupplicantState()) {
                    LogEx.w("", "unexpected supplicant state: " +
                            wifiInfo.getSupplicantState());
                    break;
                }

                // Outside that API 27 path, the SSID comes from the Wi-Fi manager's connection
                // info, as with the BSSID.
                ret = wifiInfo.getSSID();

                if (!StrUtil.isValidStr(ret)) {
                    break;
                }
            } while (false);
        } catch (Exception e) {
            LogEx.e("", "get ssid exception: " + e);
        }

        if (!StrUtil.isValidStr(ret)) {
            LogEx.e("", "failed to get wifi ssid");
            ret = def;
        }

        return ret;
    }


    /**
     * Exceptions from starting the settings screen, such as no activity handling the intent, are
     * logged and swallowed.
     */
    public static void openWifiSettingsActivity(Activity activity) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogEx.e("", "open wifi setting failed: " + e.toString());
        }
    }
}
