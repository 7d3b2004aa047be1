/*
 * Wraps WifiManager.getConfiguredNetworks without reporting to SecurityApiManager: any Throwable
 * from the query is logged and replaced by an empty ArrayList.
 */
package cn.alrebex.securityapimanager.proxy;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.calteno.open.foundation.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class XWifiManagerProxy {
    public static List<WifiConfiguration> getConfiguredNetworks(WifiManager wifiManager) {
        List<WifiConfiguration> configList;
        try {
            configList = wifiManager.getConfiguredNetworks();

        } catch (Throwable t) {
            Logger.e("XWifiManagerProxy", t.toString());
            // On failure a fresh, mutable empty list is returned, so the caller gets a list rather
            // than an exception.
            configList = new ArrayList<>();
        }

        return configList;
    }
}
