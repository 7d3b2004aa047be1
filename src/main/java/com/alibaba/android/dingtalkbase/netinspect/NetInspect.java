/*
 * Gathers a one-shot network diagnostic report on a background thread and delivers it through
 * NetInspectCallback. startDetect first fills the synchronous fields: availability per transport,
 * proxy, APN, DNS, VPN, Wi-Fi name and net info. It then runs a strict chain in which each step
 * starts only from the previous step's callback: an HTTP probe, an HTTPS probe, a two-second speed
 * sample, then the LWS check. Every step writes into one shared NetInspectInfo, which reaches the
 * caller only after the LWS step answers. The static helpers can also be called on their own.
 */
package com.alibaba.android.dingtalkbase.netinspect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class NetInspect {

    /**
     * Plain mutable holder. Fields not yet reached keep Java defaults (false, null), and
     * startDetect only passes the object out once every step has written its field.
     */
    public static class NetInspectInfo {
        // 网络是否可用
        public boolean isNetWorkAvailable;
        // Wifi是否可用
        public boolean isWifiAvailable;
        // Mobile是否可用
        public boolean isMobileAvailable;
        // APN类型
        public String apnType;
        // 是否有代理
        public boolean hasProxy;
        // DNS解析是否正常
        public boolean checkDNSResult;
        // 是否使用VPN
        public boolean isVPNUseed;
        // Wifi名称
        public String wifiName;
        // 网络信息
        public String netInfo;

        // HTTP连接是否正常
        public boolean isHttpOK;
        // HTTPS连接是否正常
        public boolean isHttpsOK;

        // LWS连接检测信息
        public LWSDetector.LWSDetectInfo lwsDetectInfo;
        // 网络速度
        public String netSpeed;
    }

    public interface NetInspectCallback {
        void callback(NetInspectInfo netInspectInfo);
    }

    /**
     * Resolves through the app's HttpDNS helper. Returns true only when a non-empty address comes
     * back that differs from the domain text, so a resolver that echoes the host, e.g.
     * hostToIp("a.example") returning "a.example", counts as a failure.
     */
    public static boolean checkDNS(String domain, Context context) {
        String ip = HttpDnsHelper.getInstance(context).hostToIp(domain);
        if (!TextUtils.isEmpty(ip) && !TextUtils.equals(ip, domain)) {
            return true;
        }
        return false;
    }

    public static String getAPNType(Context context) {
        return AndTools.getAPNType(context);
    }

    public static String getNetInfo(Context context) {
        return AndTools.getNetInfo(context);
    }

    /**
     * Needs a non-null context; returns null only when the Wi-Fi manager has no connection info.
     */
    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        }
        return null;
    }

    public static boolean hasProxy() {
        return DingtalkBase.getInstance().getBaseDDContext().hasProxy();
    }

    /**
     * A null context, or no mobile NetworkInfo, gives false. isAvailable reports whether the
     * transport could be used, not whether it is currently connected.
     */
    public static boolean isMobileAvailable(Context context) {
        boolean mobileDataEnabled = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                mobileDataEnabled = networkInfo.isAvailable();
            }
        }
        return mobileDataEnabled;
    }

    /**
     * Looks only at the active network, so the result is false when no network is active.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                isAvailable = info.isAvailable();
            }
        }

        return isAvailable;
    }

    /**
     * Walks every interface and skips those that are down or have no addresses. An up tun0 or ppp0
     * interface that has an address counts as a VPN, and any exception while enumerating yields
     * false.
     */
    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    if ("tun0".equals(intf.getName())
                            || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public static boolean isWifiAvailable(Context context) {
        boolean wifiDataEnabled = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                wifiDataEnabled = networkInfo.isAvailable();
            }
        }
        return wifiDataEnabled;
    }

    /**
     * Returns immediately; all the work runs on a thread from AndTools.createThread, named after
     * this class.
     */
    public static void startDetect(final Context context, final NetInspectCallback callback) {
        final NetInspectInfo info = new NetInspectInfo();
        AndTools.createThread(NetInspect.class.getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                info.isNetWorkAvailable = isNetworkAvailable(context);
                info.isWifiAvailable = isWifiAvailable(context);
                info.isMobileAvailable = isMobileAvailable(context);
                info.hasProxy = hasProxy();
                info.apnType = getAPNType(context);
                info.checkDNSResult = checkDNS("www.taobao.com", context);
                info.isVPNUseed = isVpnUsed();
                info.wifiName = getWifiName(context);
                info.netInfo = getNetInfo(context);
                // Both HTTP probes block on the worker thread with a 5000 ms connect timeout. The
                // nesting keeps the HTTPS probe from starting until the HTTP result is stored.
                new HttpDetector(5000, "http://www.baidu.com").connectDetect(new HttpDetector.HttpDetectCallback() {
                    @Override
                    public void callback(boolean httpOK) {
                        info.isHttpOK = httpOK;
                        new HttpDetector(5000, "https://www.baidu.com").connectDetect(new HttpDetector.HttpDetectCallback() {
                            @Override
                            public void callback(boolean httpsOK) {
                                info.isHttpsOK = httpsOK;
                                // The speed sampler posts to the main looper, so from here on the
                                // LWS check and the final callback start on the main thread rather
                                // than the worker thread.
                                new NetSpeedDetector(2000, new NetSpeedDetector.NetSpeedCallback() {
                                    @Override
                                    public void callback(String netSpeed) {
                                        info.netSpeed = netSpeed;
                                        new LWSDetector().detectLWS(new LWSDetector.LWSDetectCallback() {
                                            @Override
                                            public void callback(LWSDetector.LWSDetectInfo lwsDetectInfo) {
                                                info.lwsDetectInfo = lwsDetectInfo;

                                                // The report is delivered from inside the LWS
                                                // listener, on whatever thread that listener is
                                                // called.
                                                if (callback != null) {
                                                    callback.callback(info);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
}
