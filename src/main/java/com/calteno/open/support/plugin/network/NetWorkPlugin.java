/*
 * Exposes network-state queries as a routed plugin service whose callable methods are looked up by
 * their @Method names. Connectivity and client IP come from the INetWorkService found through
 * ServiceHub. Carrier, DNS, proxy and ping come from NetworkUtil and PingUtil. isVpnUsed inspects
 * interfaces directly. extOnDetect and ping run their work through ThreadManager.execute, so their
 * callbacks fire off the calling thread; the other methods answer synchronously.
 */
package com.calteno.open.support.plugin.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.base.listener.AsyncCallback;
import com.calteno.open.base.service.INetWorkService;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.PingUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

@Route(
        group = "plugin",
        path = "/internal/network"
)
public class NetWorkPlugin implements IService {

    @Override
    public void init(Context context) {

    }


    /**
     * Takes no arguments. Returns a map with the single key "is_online".
     */
    @Method(name = "isOnline")
    public void isOnline(Map<String, String> map, ServiceCallback callback) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("is_online", ServiceHub.getService(INetWorkService.class).isConnected());
        callback.onSuccess(Response.newInstance(resultMap));
    }

    @Method(name = "carrier")
    public void carrier(Map<String, String> map, ServiceCallback callback) {
        callback.onSuccess(Response.newInstance(NetworkUtil.getCarrier()));
    }

    @Method(name = "networkInfo")
    public void networkInfo(Map<String, String> map, ServiceCallback callback) {
        Map<String, Object> mapResult = new HashMap<>();
        mapResult.put("client_ip", ServiceHub.getService(INetWorkService.class).getClientIp());
        mapResult.put("localdns_server_ip", NetworkUtil.getLocalDNSServerIp());

        callback.onSuccess(Response.newInstance(mapResult));
    }

    @Method(name = "proxyInfo")
    public void proxyInfo(Map<String, String> map, ServiceCallback callback) {
        Map<String, Object> mapResult = new HashMap<>();
        // A proxy counts as present whenever the proxy host string is non-empty.
        mapResult.put("has_proxy", !TextUtils.isEmpty(NetworkUtil.getProxyHost()));
        mapResult.put("use_vpn", isVpnUsed());

        callback.onSuccess(Response.newInstance(mapResult));
    }

    /**
     * Returns true for the first interface that is up, has at least one address, and is named
     * "tun0" or "ppp0". Any throwable during enumeration is printed and treated as no VPN.
     */
    private static boolean isVpnUsed(){
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no addresses are skipped before the name
                    // check.
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The whole map is forwarded unchanged to the network service.
     */
    @Method(name = "extOnDetect")
    public void extOnDetect(final Map<String, Object> map, final ServiceCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                ServiceHub.getService(INetWorkService.class).onExtDetect(map, new AsyncCallback<Map<String, String>>() {
                    @Override
                    public void onError(String code, String msg) {
                        // The service's string error code is converted to an int, with -1 given as
                        // the fallback value.
                        callback.onError(StringUtil.parseInt(code, -1), msg);
                    }

                    @Override
                    public void onSuccess(Map<String, String> data) {
                        callback.onSuccess(Response.newInstance(data));
                    }
                });
            }
        });
    }


    @Method(name = "ping")
    public void ping(Map<String, Object> map, final ServiceCallback callback) {
        final String host = (String) map.get("host");
        // Both numeric entries are cast and unboxed from the map before the host is checked.
        final int times = (int) map.get("times");
        final int timeoutInMilliseconds = (int) map.get("timeoutInMilliseconds");


        // A null or empty host fails immediately with code -1 and starts no background work.
        // Otherwise, the ping result string is returned as the response payload.
        if (!TextUtils.isEmpty(host)) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    String resultStr = PingUtil.simplePing(host, times, timeoutInMilliseconds);
                    callback.onSuccess(Response.newInstance(resultStr));
                }
            });
        } else {
            callback.onError(-1, "host is empty");
        }
    }
}
