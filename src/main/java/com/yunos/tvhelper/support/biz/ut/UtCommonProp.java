/*
 * Keeps a Properties set that describes the current network, maintained by a listener on ConnEx.
 * The constructor registers the listener. Each availability event clears the network keys, then
 * fills in the connection mode, the IP, the Wi-Fi SSID and BSSID, and the AP state and details. An
 * unavailability event only clears them. mergeProps combines a caller's Properties with this set.
 * The bundle's start and stop create and free the singleton, and release unregisters the listener
 * and clears the keys.
 */
package com.yunos.tvhelper.support.biz.ut;

import android.net.wifi.WifiConfiguration;

import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnEx;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnExDef;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.WifiUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.wifiap.WifiApMgr;
import com.yunos.tvhelper.support.api.SupportPublic;

import java.util.Properties;

public class UtCommonProp {

    private static UtCommonProp instance;

    private UtCommonProp() {
        checkYouku();
        ConnEx.getInst().registerListener(connExListener);
    }

    private void checkYouku() {
        SupportPublic.isYouku();
    }

    private Properties props = new Properties();

    void mergeProps(Properties p) {
        AssertEx.logic(null != p);
        // Asserts a non-null argument, then hands both sets to PropUtil.mergeProp.
        PropUtil.mergeProp(p, props);
    }

    private ConnExDef.IConnExListener connExListener = new ConnExDef.IConnExListener() {

        // Removes all seven network keys so values from an earlier connection do not linger, for
        // example the SSID after leaving Wi-Fi.
        private void clearNetworkProps() {
            props.remove("network_mode");
            props.remove("network_ip");
            props.remove("network_ssid");
            props.remove("network_bssid");
            props.remove("network_ap_enabled");
            props.remove("network_ap_ssid");
            props.remove("network_ap_bssid");
        }

        @Override
        public void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean isWifiApMode) {
            clearNetworkProps();

            PropUtil.get(props, "network_mode", type.name());

            if (ConnectivityMgr.ConnectivityType.NONE != type) {
                // The IP stays an empty string when the lookup throws.
                String ip = "";
                try {
                    ip = ConnectivityMgr.getInst().getIPAddressOfCurrentConnectivity();
                } catch (Exception ex) {
                    // ignore
                }

                PropUtil.get(props, "network_ip", ip);

                // SSID and BSSID are recorded only for a WIFI connection.
                if (ConnectivityMgr.ConnectivityType.WIFI == type) {
                    PropUtil.get(
                            props,
                            "network_ssid", WifiUtil.getSSID(),
                            "network_bssid", WifiUtil.getBSSID());
                }
            }

            // The AP flag is written on every availability event, even when type is NONE.
            PropUtil.get(props, "network_ap_enabled", String.valueOf(isWifiApMode));

            if (isWifiApMode) {
                WifiConfiguration wc = WifiApMgr.getInst().getWifiApCfg();
                // AP keys are skipped when no AP configuration is returned.
                if (null != wc) {
                    PropUtil.get(
                            props,
                            "network_ap_ssid", wc.SSID,
                            "network_ap_bssid", wc.BSSID);
                }
            }
        }

        @Override
        public void onConnExUnavailable() {
            clearNetworkProps();
        }
    };

    private void release() {
        // Unregistering first means no later event can re-add keys after they are cleared.
        ConnEx.getInst().unregisterListenerIf(connExListener);
        connExListener.onConnExUnavailable();
    }

    public static void createInst() {
        AssertEx.logic(null == instance);
        instance = new UtCommonProp();
    }

    public static void freeInstIf() {
        if (null != instance) {
            UtCommonProp inst = instance;
            // The instance is cleared before release, so getInst asserts while releasing.
            instance = null;
            inst.release();
        }
    }

    public static UtCommonProp getInst() {
        AssertEx.logic(null != instance);
        return instance;
    }

    public static boolean haveInst() {
        return instance != null;
    }

}
