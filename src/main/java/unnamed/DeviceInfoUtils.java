package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Network and device facts the office-device (alpha) library reports about the phone. Wi-Fi
 * values are read from the current Wi-Fi connection and are "" off Wi-Fi.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    private static WifiManager wifiManager() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Throwable t) {
            return null;
        }
    }

    private static WifiInfo wifiInfo() {
        WifiManager wifi = wifiManager();
        try {
            return wifi == null ? null : wifi.getConnectionInfo();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Dotted IPv4 text of an address as Android stores it (little-endian int); "" for 0.
     */
    public static String formatIp(int ip) {
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static String getIp() {
        WifiInfo info = wifiInfo();
        return info == null ? "" : formatIp(info.getIpAddress());
    }

    public static String getBssid() {
        WifiInfo info = wifiInfo();
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    /**
     * Net mask of the Wi-Fi network, from DHCP.
     */
    public static String getMask() {
        WifiManager wifi = wifiManager();
        try {
            DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
            return dhcp == null ? "" : formatIp(dhcp.netmask);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Hardware address of the Wi-Fi interface, "" when the system hides it.
     */
    public static String getMac() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.US, "%02x", b));
                }
                return sb.toString();
            }
        } catch (Throwable ignored) {
            // no interfaces readable
        }
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getAppVersion() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Brand in lower case without spaces, e.g. "Xiaomi " gives "xiaomi".
     */
    public static String formatBrand(String brand) {
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand.trim().replace(" ", "").toLowerCase(Locale.US);
    }
}
