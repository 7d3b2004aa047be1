/*
 * Reports the device's connection as labels and reads identifying details. getNetInfo and
 * getNetWorkType turn ConnectivityManager and TelephonyManager data into labels, and
 * getNetWorkType relies on isFastMobileNetwork to split mobile links into its 2G and 3G codes.
 * getNetInfo has its own 2g/3g/4g mapping. getWifiMac reads the Wi-Fi MAC and falls back to the
 * wlan0 interface, getProvidersName maps IMSI prefixes to display names, and isNetWorkAvailable
 * and isWifi give yes/no answers. Service failures are largely caught and turned into default
 * results.
 */
package com.alibaba.doraemon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.net.NetworkInterface;
import java.net.SocketException;

public class NetworkUtils {
    /**
     * Hook read at the top of every method; when AndroidInstantRuntime.support accepts the id, the
     * result of ipc$dispatch is returned instead of running the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Internal codes that getNetWorkType computes and then maps to the label it returns.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WAP = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static final int NETWORKTYPE_WIFI = 4;
    /**
     * Labels returned by getNetInfo.
     */
    private static final String WIFI = "wifi";
    private static final String NET_4G = "4g";
    private static final String NET_3G = "3g";
    private static final String NET_2G = "2g";
    private static final String OTHER = "other";
    /**
     * getWifiMac treats a MAC equal to this value like an empty one and reads the interface
     * instead.
     */
    private static final String DEFAULT_WIFI_MAC = "02:00:00:00:00:00";

    public static String getNetInfo(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6764")) {
            return (String) ipChange.ipc$dispatch("6764", new Object[]{context});
        }
        // A null context yields "other" without touching any system service.
        if (context == null) {
            return OTHER;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // A failing query leaves networkInfo null, and the result then depends only on the
        // telephony type.
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wi-Fi wins whenever it is the active network type; whether that network is connected is
        // not checked here.
        if (null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }

        // The telephony type is consulted whenever Wi-Fi is not the active type, without checking
        // for an active or connected network.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NET_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return NET_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NET_4G;
                default:
                    break;
            }
        } catch (Throwable throwable) {

        }

        // Reached for unlisted types, including the unknown type, and when reading the type threw,
        // for example on a null TelephonyManager.
        return OTHER;
    }

    public static String getNetWorkType(NetworkInfo networkInfo, int networkType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6792")) {
            return (String) ipChange.ipc$dispatch("6792", new Object[]{networkInfo, Integer.valueOf(networkType)});
        }
        int mNetType = NETWORKTYPE_INVALID;

        // Only a connected network is classified; null or disconnected info keeps the invalid
        // code.
        if (networkInfo != null && networkInfo.isConnected()) {
            String typeName = networkInfo.getTypeName();
            // Type names are compared case-insensitively, and any name other than WIFI or MOBILE
            // maps to the invalid code.
            if (typeName.equalsIgnoreCase("WIFI")) {
                mNetType = NETWORKTYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                // A non-empty default proxy host marks a mobile link as WAP regardless of speed.
                // Otherwise networkType, which the caller supplies and which is not read here,
                // picks 3G for fast types (LTE included) and 2G for the rest.
                mNetType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(networkType) ? NETWORKTYPE_3G : NETWORKTYPE_2G) : NETWORKTYPE_WAP;
            } else {
                mNetType = NETWORKTYPE_INVALID;
            }
        }

        String mStrNetworkType = null;
        // Each of the five codes has a label, so the result is never null.
        if (mNetType == NETWORKTYPE_INVALID) {
            mStrNetworkType = "\u65e0\u7f51\u7edc";
        } else if (mNetType == NETWORKTYPE_WAP) {
            mStrNetworkType = "WAP";
        } else if (mNetType == NETWORKTYPE_2G) {
            mStrNetworkType = "2G";
        } else if (mNetType == NETWORKTYPE_3G) {
            mStrNetworkType = "3G";
        } else if (mNetType == NETWORKTYPE_WIFI) {
            mStrNetworkType = "WIFI";
        }

        return mStrNetworkType;
    }


    public static String getProvidersName(String IMSI) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6903")) {
            return (String) ipChange.ipc$dispatch("6903", new Object[]{IMSI});
        }
        // Returns the empty string for a null IMSI or any unlisted prefix; two prefixes share the
        // first name.
        String ProvidersName = "";
        if (null != IMSI) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "\u4e2d\u56fd\u79fb\u52a8";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "\u4e2d\u56fd\u8054\u901a";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "\u4e2d\u56fd\u7535\u4fe1";
            }
        }

        return ProvidersName;
    }

    public static String getWifiMac(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6970")) {
            return (String) ipChange.ipc$dispatch("6970", new Object[]{context});
        }
        WifiInfo wifiInfo = null;
        try {
            // A null context or a missing WifiManager throws inside the try and leaves wifiInfo
            // null, which leads to the interface fallback below.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String  mac= "";
        if (null != wifiInfo) {
            final String macAddress = wifiInfo.getMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                mac = macAddress;
            }
        }
        // An empty or placeholder MAC triggers a direct read of the wlan0 interface, and that
        // result, possibly "", is returned as is.
        if (TextUtils.isEmpty(mac) || DEFAULT_WIFI_MAC.equals(mac)) {
            mac = getWifiMacFromInterface();
        }
        return mac;
    }

    public static String getWifiMacFromInterface() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7105")) {
            return (String) ipChange.ipc$dispatch("7105", new Object[0]);
        }
        String mac = "";
        try {
            // If no wlan0 interface exists, getByName returns null and the next line throws; a
            // null hardware address throws in the loop. Both are caught, and "" is returned.
            NetworkInterface iFace = NetworkInterface.getByName("wlan0");
            byte[] address = iFace.getHardwareAddress();

            DDStringBuilder stringBuilder = new DDStringBuilder("");
            for (byte b : address) {
                // Formatter treats a negative byte as unsigned, so each byte becomes two uppercase
                // hex digits and a colon: bytes 0x1A and 0xAB give "1A:AB:".
                stringBuilder.append(String.format("%02X:", b));
            }
            // Drops the trailing colon; an empty address leaves nothing to drop and yields "".
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            mac = stringBuilder.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 检测网络是否连接
     */
    public static boolean isNetWorkAvailable(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7419")) {
            return (Boolean) ipChange.ipc$dispatch("7419", new Object[]{context});
        }
        // Any exception, such as one from a null context, reports the network as unavailable.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            // Requires both an active network and a connected state.
            if (netinfo != null && netinfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static boolean isWifi(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7445")) {
            return (Boolean) ipChange.ipc$dispatch("7445", new Object[]{context});
        }
        // Only the active-network query is guarded; the service lookup before it runs outside the
        // try.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike getNetWorkType, this does not check isConnected; the active type alone decides.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static boolean isFastMobileNetwork(int networkType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7257")) {
            return (Boolean) ipChange.ipc$dispatch("7257", new Object[]{Integer.valueOf(networkType)});
        }
        // Groups the types like getNetInfo's mapping, except that LTE counts as fast alongside the
        // 3G family; unlisted and unknown types count as slow.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_LTE:
                //4g
                return true;
            default:
                return false;
        }
    }
}
