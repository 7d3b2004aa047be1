/*
 * Answers network queries from three sources in priority order. First is a NetworkArgs object
 * injected through setNetworkArgs, whose fields most queries return directly. Second is a live
 * ConnectivityManager lookup through the Context from ResHelper.getContext. Third, for the
 * FromCache methods, is the NetworkInfo stored by the last lookup. Only setNetworkArgs and
 * getActiveNetworkInfo write the cache, and NetworkStateChangeReceiver refreshes it through
 * refreshCache. Network classes are reduced to fixed strings such as "wifi" or "4G". Each
 * getSystemService call sits in a try block, so its failures are logged and turned into null,
 * false or empty results.
 */
package com.calteno.open.foundation.utils.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 网络状态查询，基于 ConnectivityManager / WifiManager / TelephonyManager。
 * *FromCache 方法读取最近一次查询（或网络变化广播刷新）的结果，没有缓存时实时查询
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * Values returned by getNetworkClassByNetworkInfo and carried in NetworkState.networkClass.
     * Compare them with equals, as the is*GNetwork helpers do.
     */
    public static final String NETWORK_CLASS_NO_NETWORK = "no_network";
    public static final String NETWORK_CLASS_WIFI = "wifi";
    public static final String NETWORK_CLASS_2G = "2G";
    public static final String NETWORK_CLASS_3G = "3G";
    public static final String NETWORK_CLASS_4G = "4G";
    public static final String NETWORK_CLASS_5G = "5G";
    public static final String NETWORK_CLASS_UNKNOWN = "unknown";

    /**
     * Returned by getCurrAccessPointType when nothing is connected. The other two equal
     * ConnectivityManager's type codes, so they compare directly with getType().
     */
    public static final int ACCESS_POINT_TYPE_NONE = -1;
    public static final int ACCESS_POINT_TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
    public static final int ACCESS_POINT_TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    /**
     * Result of the last live lookup or of setNetworkArgs. A cached null is a valid value meaning
     * no network.
     */
    private static volatile NetworkInfo sCachedNetworkInfo;
    /**
     * Tells the FromCache readers whether sCachedNetworkInfo has been filled. It is false until
     * the first lookup, and false again after setNetworkArgs(null).
     */
    private static volatile boolean sCacheValid;
    /**
     * When non-null, most queries return its fields without touching the system.
     */
    private static volatile NetworkArgs sNetworkArgs;

    private NetworkUtil() {
    }

    @Nullable
    private static Context context() {
        return ResHelper.getContext();
    }

    @Nullable
    private static ConnectivityManager connectivityManager() {
        Context context = context();
        // Null when ResHelper has no context, which callers treat as no connectivity.
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 外部设置的网络参数优先于系统查询；传 null 取消
     */
    public static void setNetworkArgs(@Nullable NetworkArgs args) {
        // Injecting args also seeds the cache with their NetworkInfo. Clearing them only
        // invalidates the cache, so the next FromCache call does a live lookup instead of
        // returning injected data.
        sNetworkArgs = args;
        if (args != null) {
            sCachedNetworkInfo = args.mActiveNetworkInfo;
            sCacheValid = true;
        } else {
            sCacheValid = false;
        }
    }

    @Nullable
    public static NetworkArgs getNetworkArgs() {
        return sNetworkArgs;
    }

    /**
     * 当前活动网络；活动网络未连接时退而取第一个已连接的网络
     */
    @Nullable
    @SuppressWarnings("deprecation")
    public static NetworkInfo getActiveNetworkInfo() {
        NetworkArgs args = sNetworkArgs;
        if (args != null) {
            // Injected info is returned without updating the cache, which setNetworkArgs already
            // seeded.
            return args.mActiveNetworkInfo;
        }
        NetworkInfo target = null;
        try {
            ConnectivityManager cm = connectivityManager();
            if (cm != null) {
                target = cm.getActiveNetworkInfo();
                // When the active network is missing or not connected, the first connected entry
                // of getAllNetworkInfo is used. If there is none, the unconnected active info, or
                // null, is kept.
                if (target == null || !target.isConnected()) {
                    NetworkInfo[] all = cm.getAllNetworkInfo();
                    if (all != null) {
                        for (NetworkInfo info : all) {
                            if (info != null && info.isConnected()) {
                                target = info;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "getActiveNetworkInfo failed: " + t);
        }
        // Stored even when null or after a caught exception, so a failed lookup caches whatever
        // target held at that point. The FromCache methods will not retry until the next live
        // lookup.
        sCachedNetworkInfo = target;
        sCacheValid = true;
        return target;
    }

    @Nullable
    public static NetworkInfo getActiveNetworkInfoFromCache() {
        // Only the validity flag decides, so a cached null is returned as is and is not
        // re-queried.
        if (!sCacheValid) {
            return getActiveNetworkInfo();
        }
        return sCachedNetworkInfo;
    }

    /**
     * 网络变化时由 {@link NetworkStateChangeReceiver} 调用，刷新缓存
     */
    static void refreshCache() {
        // With NetworkArgs set, getActiveNetworkInfo returns early and leaves the cache untouched.
        getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkArgs args = sNetworkArgs;
        if (args != null) {
            // Injected mIsConnected is returned as set; it is not derived from mActiveNetworkInfo.
            return args.mIsConnected;
        }
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnectedFromCache() {
        NetworkArgs args = sNetworkArgs;
        if (args != null) {
            return args.mIsConnected;
        }
        // Unlike isNetworkConnected, this reads the cached info and does a live lookup only when
        // the cache has never been filled or has been invalidated.
        NetworkInfo info = getActiveNetworkInfoFromCache();
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork() {
        NetworkArgs args = sNetworkArgs;
        if (args != null) {
            return args.mIsWifi;
        }
        return isWifiConnected(getActiveNetworkInfo());
    }

    public static boolean isMobileNetwork() {
        NetworkArgs args = sNetworkArgs;
        if (args != null) {
            return args.mIsMobileNetwork;
        }
        NetworkInfo info = getActiveNetworkInfo();
        // Both a connection and TYPE_MOBILE are required, so an unconnected mobile info counts as
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(@Nullable NetworkInfo info) {
        // The receiver's currentState uses this too, so this rule of connected plus TYPE_WIFI
        // defines isWifi there. Ethernet is not counted here, even though
        // getNetworkClassByNetworkInfo classes it as "wifi".
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(@Nullable Context context) {
        if (context == null) {
            // A null context falls back to isWifiNetwork, which honours NetworkArgs. A non-null
            // context queries that context's ConnectivityManager directly and ignores both
            // NetworkArgs and the cache.
            return isWifiNetwork();
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null && isWifiConnected(cm.getActiveNetworkInfo());
        } catch (Throwable t) {
            Log.w(TAG, "isWifiConnected failed: " + t);
            return false;
        }
    }

    /**
     * Wi-Fi 开关是否打开（与是否已连接无关）
     */
    public static boolean isWifiTurnOn() {
        try {
            Context context = context();
            // Fetched from the application context. A missing context or service gives false.
            WifiManager wifiManager = context == null ? null
                    : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager != null && wifiManager.isWifiEnabled();
        } catch (Throwable t) {
            Log.w(TAG, "isWifiTurnOn failed: " + t);
            return false;
        }
    }

    /**
     * 当前连接的 Wi-Fi 名称（去掉引号）；未连接或无权限时返回 null
     */
    @Nullable
    @SuppressWarnings("deprecation")
    public static String getConnectedWifiSSID(@Nullable Context context) {
        if (context == null) {
            context = context();
        }
        // The connection check goes through isWifiConnected(Context), so it uses the live
        // ConnectivityManager and not NetworkArgs.
        if (context == null || !isWifiConnected(context)) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            String ssid = wifiInfo.getSSID();
            // WifiManager.UNKNOWN_SSID is the placeholder the platform returns when it cannot give
            // the name, and it is mapped to null.
            if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                return null;
            }
            // The platform wraps UTF-8 SSIDs in double quotes, so a quoted Home becomes Home. The
            // length check keeps a lone quote character, which both starts and ends with a quote,
            // from reaching substring(1, 0).
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (Throwable t) {
            Log.w(TAG, "getConnectedWifiSSID failed: " + t);
            return null;
        }
    }

    public static String getConnectedWifiSSID(@Nullable Activity activity) {
        // The cast selects the Context overload. Without it, this call would resolve to itself and
        // recurse.
        return getConnectedWifiSSID((Context) activity);
    }

    /**
     * 运营商名称，取不到时返回空串
     */
    public static String getCarrier() {
        try {
            Context context = context();
            TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, including a missing context or TelephonyManager, collapses to the same
            // empty string, so callers cannot tell a missing carrier from an error.
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Throwable t) {
            Log.w(TAG, "getCarrier failed: " + t);
            return "";
        }
    }

    /**
     * 接入点名称：Wi-Fi 为 "wifi"，移动网络为其 extra info（APN），否则为空串
     */
    @SuppressWarnings("deprecation")
    public static String getAccessPointName() {
        NetworkArgs args = sNetworkArgs;
        // Only a non-null injected name overrides. With args present but mAccessPointName null,
        // the lookup below still uses the injected NetworkInfo through getActiveNetworkInfo.
        if (args != null && args.mAccessPointName != null) {
            return args.mAccessPointName;
        }
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String extra = info.getExtraInfo();
        // The extra info is lowercased with the default locale.
        return extra == null ? "" : extra.toLowerCase();
    }

    /**
     * 接入类型：ConnectivityManager.TYPE_*，无网络为 -1
     */
    public static int getCurrAccessPointType() {
        NetworkArgs args = sNetworkArgs;
        if (args != null) {
            // The injected type is returned even when mIsConnected is false.
            return args.mCurrAccessPointType;
        }
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ACCESS_POINT_TYPE_NONE;
        }
        // Any connected type is returned as is, not only mobile or Wi-Fi; TYPE_ETHERNET is one
        // example.
        return info.getType();
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkClassByNetworkInfo(@Nullable NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_NO_NETWORK;
        }
        // Ethernet is reported as "wifi". Other non-mobile types, such as Bluetooth, fall through
        // to "unknown".
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_CLASS_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_CLASS_UNKNOWN;
        }
        // Mobile subtypes map by generation. NETWORK_TYPE_HSPA gives "3G", LTE and IWLAN give
        // "4G", and NR gives "5G". Any subtype not listed, including NETWORK_TYPE_UNKNOWN, gives
        // "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_CLASS_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_CLASS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_CLASS_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_CLASS_5G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    public static String getNetworkClass() {
        // Performs a live lookup, so it also refreshes the cache.
        return getNetworkClassByNetworkInfo(getActiveNetworkInfo());
    }

    public static String getNetworkClassFromCache() {
        return getNetworkClassByNetworkInfo(getActiveNetworkInfoFromCache());
    }

    public static boolean is2GNetwork(String networkClass) {
        // Null-tolerant, because the constant is the receiver of equals.
        return NETWORK_CLASS_2G.equals(networkClass);
    }

    public static boolean is3GNetwork(String networkClass) {
        return NETWORK_CLASS_3G.equals(networkClass);
    }

    public static boolean is4GNetwork(String networkClass) {
        return NETWORK_CLASS_4G.equals(networkClass);
    }

    @Nullable
    public static String getProxyHost() {
        // Reads the JVM's http.proxyHost system property. An empty value becomes null.
        String host = System.getProperty("http.proxyHost");
        return TextUtils.isEmpty(host) ? null : host;
    }

    /**
     * 当前活动网络的 DNS 服务器地址
     */
    @SuppressLint("MissingPermission")
    public static List<String> getLocalDNSServerIp() {
        // Always returns a list. It is empty when there is no context, active network or link
        // properties, or when a lookup throws. Addresses appear in the order the link properties
        // give them.
        List<String> result = new ArrayList<>();
        try {
            ConnectivityManager cm = connectivityManager();
            Network network = cm == null ? null : cm.getActiveNetwork();
            LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
            if (properties != null) {
                for (InetAddress address : properties.getDnsServers()) {
                    if (address != null && address.getHostAddress() != null) {
                        result.add(address.getHostAddress());
                    }
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "getLocalDNSServerIp failed: " + t);
        }
        return result;
    }

    /**
     * 外部注入的网络参数
     */
    public static class NetworkArgs {
        /**
         * Each field is read separately by a different query, so nothing here keeps mIsConnected,
         * mIsWifi, mIsMobileNetwork and mCurrAccessPointType consistent with mActiveNetworkInfo.
         * That is up to whoever fills them in.
         */
        public NetworkInfo mActiveNetworkInfo;
        public int mCurrAccessPointType;
        public String mCurrentIAPName;
        /**
         * Returned by getAccessPointName only when non-null.
         */
        public String mAccessPointName;
        public boolean mIsWifi;
        public boolean mIsConnected;
        public boolean mIsMobileNetwork;
    }
}
