package com.renretra.tv.lib.ali_tvsharelib.all.connectivity;

import com.renretra.tv.lib.ali_tvsharelib.all.linkprop.LinkPropertiesCompat;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Addresses of a connection type: its own IPv4 address and its gateway.
 */
public class _ConnProp {
    /**
     * IPv4 address of the first up interface whose name matches the type, e.g. "wlan0" for WIFI;
     * "" when none has one.
     */
    public static String getIPAddress(ConnectivityMgr.ConnectivityType type) {
        AssertEx.logic(null != type && ConnectivityMgr.ConnectivityType.NONE != type);

        try {
            List<NetworkInterface> ifaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface iface : ifaces) {
                if (!iface.isUp() || iface.isLoopback()
                        || !type.param().isNetworkInterfaceNameMatch(iface.getName())) {
                    continue;
                }
                for (InetAddress addr : Collections.list(iface.getInetAddresses())) {
                    String host = addr.getHostAddress();
                    if (!addr.isLoopbackAddress() && StrUtil.isIPv4Address(host)) {
                        return host;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            LogEx.e("", "get ip of " + type + " failed: " + e.toString());
        }
        return "";
    }

    /**
     * Gateway of the type's link, as text; "" when the platform gives none.
     */
    public static String getGatewayIp(ConnectivityMgr.ConnectivityType type) {
        AssertEx.logic(null != type && ConnectivityMgr.ConnectivityType.NONE != type);

        LinkPropertiesCompat props = LinkPropertiesCompat.create(type);
        InetAddress gateway = null != props ? props.getGateway() : null;
        return null != gateway ? gateway.getHostAddress() : "";
    }
}
