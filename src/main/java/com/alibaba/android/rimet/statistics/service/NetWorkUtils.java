/*
 * Provides static network queries: the DNS server addresses of the networks whose type matches the
 * active network, and a coarse connection class code.
 */
package com.alibaba.android.rimet.statistics.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态获取工具类
 */
public class NetWorkUtils {
    private NetWorkUtils() {
    }
    /**
     * These are the codes returned by getNetworkState. NETWORK_MOBILE covers a connection that is
     * neither Wi-Fi nor classed as 2G, 3G or 4G.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;
    /**
     * 获取本地dns服务ip
     */
    public static List<String> getLocalDNSServerIp() {
        // Any exception is caught and the list gathered so far is returned, so the result is never
        // null.
        List<String> dns = new ArrayList<>();
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) Foundation.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = connectivityManager.getActiveNetworkInfo();
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // If there is no active network, active is null, the exception is caught, and the
                // result is empty.
                if (networkInfo.getType() == active.getType()) {
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                    // 此处有可能为null
                    if (linkProperties == null) {
                        continue;
                    }
                    // Addresses from every matching network are appended without de-duplication,
                    // so the same server can appear twice.
                    List<InetAddress> dnsServersList = linkProperties.getDnsServers();
                    for (InetAddress inetAddress : dnsServersList) {
                        dns.add(inetAddress.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dns;
    }

    public static int getNetworkState() {
        // Cached info is preferred, with a fresh query only when the cache has none.
        NetworkInfo info = NetworkUtil.getActiveNetworkInfoFromCache();
        if (info == null) {
            info = NetworkUtil.getActiveNetworkInfo();
        }
        // Info that is missing, unavailable or not connected all map to NETWORK_NONE (0).
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            return NETWORK_NONE;
        }

        if (NetworkUtil.isWifiConnected(info)) {
            return NETWORK_WIFI;
        }

        // Cellular links are classed from the string returned here. A class that matches none of
        // the three checks becomes NETWORK_MOBILE (5).
        String networkClass = NetworkUtil.getNetworkClassByNetworkInfo(info);
        if (NetworkUtil.is2GNetwork(networkClass)) {
            return NETWORK_2G;
        } else if (NetworkUtil.is3GNetwork(networkClass)) {
            return NETWORK_3G;
        } else if (NetworkUtil.is4GNetwork(networkClass)) {
            return NETWORK_4G;
        } else {
            return NETWORK_MOBILE;
        }
    }
}
