/*
 * Reads the Wi-Fi access point state codes and the state-change broadcast action from WifiManager
 * fields by reflection, once, when the class initializes. Any field that cannot be read keeps a
 * built-in default. WifiApStat maps a raw state code to an enum value. The listener interface
 * carries those values to WifiApMgr's subscribers. Initialization fetches the WifiManager through
 * SharelibCtx.ctx(), so that context must be available the first time the class is used.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.wifiap;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ReflectUtil;

public class WifiApDef {
    /**
     * Set once in the static block and shared with WifiApMgr, which calls its methods by
     * reflection.
     */
    final static WifiManager wifiManager;
    public static interface IWifiApStatListener {
        public void onWifiApStatChange(WifiApStat stat);
    }
    public static enum WifiApStat {
        DISABLING, DISABLED, ENABLING, ENABLED, FAILED, UNKNOWN;

        /**
         * Reading the outer static fields triggers WifiApDef initialization, so the resolved codes
         * are in place before the first comparison. A value that matches none of them, such as the
         * -1 WifiApMgr returns on a failed query, becomes UNKNOWN. If two codes were equal, the
         * earlier branch would win.
         */
        static WifiApStat fromVal(int val) {
            if (stateDisabling == val) {
                return DISABLING;
            } else if (stateDisabled == val) {
                return DISABLED;
            } else if (stateEnabling == val) {
                return ENABLING;
            } else if (stateEnabled == val) {
                return ENABLED;
            } else if (stateFailed == val) {
                return FAILED;
            }
            return UNKNOWN;
        }
    }

    /**
     * Defaults kept only when the matching field cannot be read; each successful read overwrites
     * its value.
     */
    private static int stateDisabling = 10;
    private static int stateDisabled = 11;
    private static int stateEnabling = 12;
    private static int stateEnabled = 13;
    private static int stateFailed = 14;
    /**
     * The action WifiApMgr registers for and filters on; it is replaced by the platform's value
     * when that field can be read.
     */
    static String actionStateChanged = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    static {
        // Must precede the reads, since each one takes this instance and its runtime class. An
        // exception here aborts class initialization, and later uses of WifiApDef fail.
        wifiManager = (WifiManager)SharelibCtx.ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // Each field has its own try, so one missing or inaccessible field costs only its own
            // value. Only these two exception types are caught.
            stateDisabling = ReflectUtil.getInt(wifiManager, wifiManager.getClass(), "WIFI_AP_STATE_DISABLING");
        } catch (IllegalAccessException iae) {
            LogEx.e("", "get WIFI_AP_STATE_DISABLING failed");
        } catch (NoSuchFieldException nsfe) {
            LogEx.e("", "get WIFI_AP_STATE_DISABLING failed");
        }
        try {
            stateDisabled = ReflectUtil.getInt(wifiManager, wifiManager.getClass(), "WIFI_AP_STATE_DISABLED");
        } catch (IllegalAccessException iae) {
            LogEx.e("", "get WIFI_AP_STATE_DISABLED failed");
        } catch (NoSuchFieldException nsfe) {
            LogEx.e("", "get WIFI_AP_STATE_DISABLED failed");
        }
        try {
            stateEnabling = ReflectUtil.getInt(wifiManager, wifiManager.getClass(), "WIFI_AP_STATE_ENABLING");
        } catch (IllegalAccessException iae) {
            LogEx.e("", "get WIFI_AP_STATE_ENABLING failed");
        } catch (NoSuchFieldException nsfe) {
            LogEx.e("", "get WIFI_AP_STATE_ENABLING failed");
        }
        try {
            stateEnabled = ReflectUtil.getInt(wifiManager, wifiManager.getClass(), "WIFI_AP_STATE_ENABLED");
        } catch (IllegalAccessException iae) {
            LogEx.e("", "get WIFI_AP_STATE_ENABLED failed");
        } catch (NoSuchFieldException nsfe) {
            LogEx.e("", "get WIFI_AP_STATE_ENABLED failed");
        }
        try {
            stateFailed = ReflectUtil.getInt(wifiManager, wifiManager.getClass(), "WIFI_AP_STATE_FAILED");
        } catch (IllegalAccessException iae) {
            LogEx.e("", "get WIFI_AP_STATE_FAILED failed");
        } catch (NoSuchFieldException nsfe) {
            LogEx.e("", "get WIFI_AP_STATE_FAILED failed");
        }
        try {
            // The action string is resolved the same way, through ReflectUtil.getString.
            actionStateChanged = ReflectUtil.getString(wifiManager, wifiManager.getClass(), "WIFI_AP_STATE_CHANGED_ACTION");
        } catch (IllegalAccessException iae) {
            LogEx.e("", "get WIFI_AP_STATE_CHANGED_ACTION failed");
        } catch (NoSuchFieldException nsfe) {
            LogEx.e("", "get WIFI_AP_STATE_CHANGED_ACTION failed");
        }
        // Logs the values now in effect, whether read or defaulted, which shows whether each
        // lookup succeeded.
        LogEx.i("", "WIFI_AP_STATE_DISABLING: " + stateDisabling);
        LogEx.i("", "WIFI_AP_STATE_DISABLED: " + stateDisabled);
        LogEx.i("", "WIFI_AP_STATE_ENABLING: " + stateEnabling);
        LogEx.i("", "WIFI_AP_STATE_ENABLED: " + stateEnabled);
        LogEx.i("", "WIFI_AP_STATE_FAILED: " + stateFailed);
        LogEx.i("", "WIFI_AP_STATE_CHANGED_ACTION: " + actionStateChanged);
    }
}
