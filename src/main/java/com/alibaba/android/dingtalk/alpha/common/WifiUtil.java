/*
 * Static helpers that wrap Android's WifiManager and ConnectivityManager to query Wi-Fi state,
 * scan, and save, connect, disable or remove networks, and to run a network isolation probe. Every
 * system service is reached through the shared application context in appContext, and only
 * openWifiSettings takes an Activity. Saving and connecting both funnel into
 * addOrUpdateWifiConfig, which uses findConfiguration to choose between updating an existing saved
 * network and adding a new one. reportIsolationCheck chains isVpnUsed, isIpAddress and
 * isIpReachable on a background thread and sends the outcome to the meeting room service. Many
 * methods catch exceptions, log them through TagLogger and return false or null instead of
 * throwing.
 */
package com.alibaba.android.dingtalk.alpha.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.android.dingbox.btinterface.BleInterface;
import com.alibaba.android.dingtalk.guard.idl.services.MeetingRoomIService;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.BindContract;
import unnamed.DataCallback;
import unnamed.DebugLogger;
import unnamed.DisplayUtils;
import unnamed.DeviceUtils;
import unnamed.NetEndpoint;
import unnamed.NetIsolationInfo;
import unnamed.ReportCallback;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.TagLogger;

public final class WifiUtil {
    /**
     * Captured once at class load from AppContextHolder. Using the application context means the
     * static field does not retain an Activity, and the helpers work from any caller.
     */
    private static Context appContext = AppContextHolder.getInstance().getContext().getApplicationContext();

    /**
     * Numeric codes 0 to 5 for Wi-Fi security kinds. addOrUpdateWifiConfig compares against these
     * constants when filling a WifiConfiguration.
     */
    public enum WifiCipherType {
        WIFI_CIPHER_UNKNOWN(0),
        WIFICIPHER_WEP(1),
        WIFICIPHER_WPA_PSK(2),
        WIFI_CIPHER_WPA_EAP(3),
        WIFI_CIPHER_IEEE8021X(4),
        WIFICIPHER_NOPASS(5);
        
        int type;

        WifiCipherType(int value) {
            this.type = value;
        }

        /**
         * Maps a code back to its constant through the switch. Any value outside 0 to 5, such as 6
         * or -1, leaves the result null, so callers must check it.
         */
        public static WifiCipherType getByType(int type) {
            WifiCipherType wifiCipherType = null;
            switch (type) {
                case 0:
                    wifiCipherType = WIFI_CIPHER_UNKNOWN;
                    break;
                case 1:
                    wifiCipherType = WIFICIPHER_WEP;
                    break;
                case 2:
                    wifiCipherType = WIFICIPHER_WPA_PSK;
                    break;
                case 3:
                    wifiCipherType = WIFI_CIPHER_WPA_EAP;
                    break;
                case 4:
                    wifiCipherType = WIFI_CIPHER_IEEE8021X;
                    break;
                case 5:
                    wifiCipherType = WIFICIPHER_NOPASS;
                    break;
            }
            return wifiCipherType;
        }
    }

    /**
     * Treats the SSIDs as equal either as given or when connectSSID is the scan SSID wrapped in
     * double quotes, the form WifiConfiguration uses. For example, Office matches both Office and
     * "Office". An empty or null scan SSID never matches.
     */
    public static boolean ssidMatches(String scanResultSSID, String connectSSID) {
        return !TextUtils.isEmpty(scanResultSSID) && (scanResultSSID.equals(connectSSID) || ("\"" + scanResultSSID + "\"").equals(connectSSID));
    }

    public static void openWifiSettings(Activity activity) {
        Context context;
        context = activity;
        // Falls back to the application context when DisplayUtils.isAvailable rejects the
        // activity, so the settings screen can still be opened.
        if (!DisplayUtils.isAvailable(activity)) {
            context = appContext;
        }
        Intent bluTest = new Intent("android.settings.WIFI_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK, needed when starting from the application context
        bluTest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting the activity can fail, for example when no matching settings screen resolves.
        // The error is only logged, and the call returns normally.
        try {
            context.startActivity(bluTest);
        } catch (Exception e) {
            TagLogger.log("WifiUtil", StringUtils2.join("goto wifi setting exp = ", e.getMessage()));
        }
    }

    /**
     * Starts from true and clears it only when the manager reports Wi-Fi off. Any exception,
     * including one from a null manager, yields false.
     */
    public static boolean isWifiEnabled() {
        boolean enabled = true;
        WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
        try {
            if (!wifiManager.isWifiEnabled()) {
                enabled = false;
            }
            return enabled;
        } catch (Exception e) {
            TagLogger.log("WifiUtil", StringUtils2.join("isWifiEnabled exp = ", e.getMessage()));
        }
        return false;
    }

    /**
     * Returns the current connection info, or null on any failure, so disconnectWifi and other
     * callers must handle null.
     */
    public static WifiInfo getWifiInfo() {
        try {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
            return wifiManager.getConnectionInfo();
        } catch (Exception e) {
            TagLogger.log("WifiUtil", StringUtils2.join("getWifiInfo exp = ", e.getMessage()));
            return null;
        }
    }

    /**
     * Returns the framework's answer to the enable request. An exception gives false.
     */
    public static boolean openWifi() {
        try {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
            return wifiManager.setWifiEnabled(true);
        } catch (Exception e) {
            TagLogger.log("WifiUtil", StringUtils2.join("openWifi exp = ", e.getMessage()));
            return false;
        }
    }

    /**
     * Looks up network info for type 1 and reports whether it is connected. If that info is null,
     * the resulting exception is caught and the method returns false.
     */
    public static boolean isWifiConnected() {
        NetworkInfo networkInfo;
        try {
            ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService("connectivity");
            networkInfo = connManager.getNetworkInfo(1);
            return networkInfo.isConnected();
        } catch (Exception e) {
            TagLogger.log("WifiUtil", StringUtils2.join("isWifiConnected exp = ", e.getMessage()));
            return false;
        }
    }

    /**
     * Only requests a scan. The boolean result is logged, not returned, and the results must be
     * read later with getScanResults.
     */
    public static void startWifiScan() {
        boolean result;
        try {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
            result = wifiManager.startScan();
            TagLogger.log("WifiUtil", CommonUtils.getAppendString("startScanResult = ", result));
        } catch (Exception e) {
            TagLogger.log("WifiUtil", StringUtils2.join("startScan exp = ", e.getMessage()));
        }
    }

    /**
     * Returns the latest scan results from WifiManager, or null when the call throws.
     */
    public static List<ScanResult> getScanResults() {
        try {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
            return wifiManager.getScanResults();
        } catch (Exception e) {
            TagLogger.log("WifiUtil", StringUtils2.join("getScanResults exp = ", e.getMessage()));
            return null;
        }
    }

    /**
     * Saves or updates the network and then switches to it. An empty ssid returns false before
     * WifiManager is touched.
     */
    public static boolean connectWifi(String ssid, String psk) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        return addOrUpdateWifiConfig(ssid, psk, true);
    }

    /**
     * Looks for the saved network whose SSID matches with or without quotes. Returns true once a
     * match is found and its removal requested, and false when nothing matches.
     */
    public static boolean removeWifiConfig(String ssid) {
        boolean result = false;
        WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
        WifiConfiguration wconfig = findConfiguration(wifiManager, ssid);
        if (wconfig != null) {
            wifiManager.removeNetwork(wconfig.networkId);
            result = true;
        }
        return result;
    }

    /**
     * Disables the saved network that matches the currently connected SSID rather than dropping
     * the link directly. Returns false when there is no connection info or no saved match.
     */
    public static boolean disconnectWifi() {
        boolean result = false;
        WifiInfo info = getWifiInfo();
        if (info == null) {
            return false;
        }
        String scanSsid = info.getSSID();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
        // getSSID may return the name in quotes; findConfiguration's comparison against the value
        // as passed covers that form.
        WifiConfiguration wconfig = findConfiguration(wifiManager, scanSsid);
        if (wconfig != null) {
            wifiManager.disableNetwork(wconfig.networkId);
            result = true;
        }
        return result;
    }

    /**
     * Same path as connectWifi, but it only stores the configuration and leaves the current
     * connection alone.
     */
    public static boolean saveWifiConfig(String ssid, String psk) {
        return addOrUpdateWifiConfig(ssid, psk, false);
    }

    /**
     * Builds a fresh WifiConfiguration, then either updates the saved entry with the same SSID or
     * adds a new one, and optionally connects. Returns true only when the add or update produced a
     * valid id. Any exception is logged and returns false.
     */
    private static boolean addOrUpdateWifiConfig(String ssid, String psk, boolean isConnectImmediately) {
        boolean result;
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        // A null or empty psk becomes an empty string, so the WPA-PSK config below gets a key made
        // of just two quote characters.
        if (TextUtils.isEmpty(psk)) {
            psk = "";
        }
        try {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
            // Looked up before the new config is built, so that its networkId can be reused when
            // saving.
            WifiConfiguration tempConfig = findConfiguration(wifiManager, ssid);
            // The type is fixed to WPA-PSK here, so the WPA-PSK branch below is the one that fills
            // the config.
            WifiCipherType type = WifiCipherType.WIFICIPHER_WPA_PSK;
            WifiConfiguration wifiConfig = new WifiConfiguration();
            // Clearing the BitSets first ensures that only the bits set by the chosen branch are
            // allowed.
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.allowedProtocols.clear();
            // WifiConfiguration expects a plain-text SSID wrapped in double quotes, so Office is
            // stored as "Office".
            wifiConfig.SSID = "\"" + ssid + "\"";
            if (type == WifiCipherType.WIFICIPHER_NOPASS) {
                wifiConfig.wepKeys[0] = "\"\"";
                wifiConfig.allowedKeyManagement.set(0);
                wifiConfig.wepTxKeyIndex = 0;
            } else if (type != WifiCipherType.WIFICIPHER_WEP) {
                if (type == WifiCipherType.WIFICIPHER_WPA_PSK) {
                    // The key is also stored in quotes, which marks it as an ASCII passphrase
                    // rather than a hex key.
                    wifiConfig.preSharedKey = "\"" + psk + "\"";
                    // hiddenSSID lets the network be found even when the access point does not
                    // broadcast its name.
                    wifiConfig.hiddenSSID = true;
                    wifiConfig.allowedAuthAlgorithms.set(0);
                    wifiConfig.allowedGroupCiphers.set(2);
                    wifiConfig.allowedGroupCiphers.set(3);
                    wifiConfig.allowedKeyManagement.set(1);
                    wifiConfig.allowedPairwiseCiphers.set(1);
                    wifiConfig.allowedPairwiseCiphers.set(2);
                    wifiConfig.allowedProtocols.set(1);
                    wifiConfig.status = 2;
                } else if (type == WifiCipherType.WIFI_CIPHER_WPA_EAP) {
                    wifiConfig.preSharedKey = "\"" + psk + "\"";
                    wifiConfig.hiddenSSID = true;
                    wifiConfig.allowedAuthAlgorithms.set(0);
                    wifiConfig.allowedGroupCiphers.set(2);
                    wifiConfig.allowedKeyManagement.set(2);
                    wifiConfig.allowedPairwiseCiphers.set(1);
                    wifiConfig.allowedGroupCiphers.set(3);
                    wifiConfig.allowedPairwiseCiphers.set(2);
                    wifiConfig.status = 2;
                } else if (type == WifiCipherType.WIFI_CIPHER_IEEE8021X) {
                    wifiConfig.preSharedKey = "\"" + psk + "\"";
                    wifiConfig.hiddenSSID = true;
                    wifiConfig.allowedAuthAlgorithms.set(0);
                    wifiConfig.allowedGroupCiphers.set(2);
                    wifiConfig.allowedKeyManagement.set(3);
                    wifiConfig.allowedPairwiseCiphers.set(1);
                    wifiConfig.allowedGroupCiphers.set(3);
                    wifiConfig.allowedPairwiseCiphers.set(2);
                    wifiConfig.status = 2;
                } else {
                    wifiConfig = null;
                }
            } else {
                if (!TextUtils.isEmpty(psk)) {
                    int length2 = psk.length();
                    if ((length2 == 10 || length2 == 26 || length2 == 58) && isWepHexKey(psk)) {
                        wifiConfig.wepKeys[0] = "\"" + psk + "\"";
                    } else {
                        wifiConfig.wepKeys[0] = "\"" + psk + "\"";
                    }
                }
                wifiConfig.allowedAuthAlgorithms.set(1);
                wifiConfig.allowedKeyManagement.set(0);
                wifiConfig.wepTxKeyIndex = 0;
            }
            int netId;
            // An existing saved entry is overwritten by carrying its networkId into updateNetwork;
            // otherwise addNetwork creates a new one. Both calls return -1 on failure.
            if (tempConfig != null) {
                wifiConfig.networkId = tempConfig.networkId;
                netId = wifiManager.updateNetwork(wifiConfig);
                TagLogger.log("WifiUtil", CommonUtils.getAppendString("updateNetwork networkId = ", netId));
            } else {
                netId = wifiManager.addNetwork(wifiConfig);
                TagLogger.log("WifiUtil", CommonUtils.getAppendString("addNetwork networkId = ", netId));
            }
            result = true;
            // A -1 id makes the result false, but the old id is kept when an entry was already
            // saved. For example, if the update fails and the saved id is 7, then netId becomes 7,
            // a connect is still attempted, and the method returns false.
            if (netId == -1) {
                result = false;
                // fall back to the already saved network
                if (tempConfig != null) {
                    netId = tempConfig.networkId;
                }
            }
            // Disconnecting first and then enabling with true as the second argument asks the
            // framework to connect to this network. Both results are only logged and never change
            // the return value.
            if (netId != -1 && isConnectImmediately) {
                boolean disResult = wifiManager.disconnect();
                TagLogger.log("WifiUtil", CommonUtils.getAppendString("disconnect result = ", disResult));
                boolean enableResult = wifiManager.enableNetwork(netId, true);
                TagLogger.log("WifiUtil", CommonUtils.getAppendString("enableNetwork networkId = ", netId, ", result = ", enableResult));
            }
            return result;
        } catch (Exception e4) {
            TagLogger.log("WifiUtil", CommonUtils.getAppendString("addWifiConfig exp = ", e4.getMessage()));
            return false;
        }
    }

    /**
     * Returns the first saved network whose SSID equals scanSsid either quoted or exactly as
     * passed, so callers may supply raw names or quoted ones. Null entries and null SSIDs are
     * skipped, and a null list or any exception gives null.
     */
    private static WifiConfiguration findConfiguration(WifiManager wifiManager, String scanSsid) {
        try {
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs == null) {
                return null;
            }
            for (WifiConfiguration wifiConfiguration : configs) {
                if (wifiConfiguration != null && wifiConfiguration.SSID != null && (wifiConfiguration.SSID.equals("\"" + scanSsid + "\"") || wifiConfiguration.SSID.equals(scanSsid))) {
                    return wifiConfiguration;
                }
            }
            return null;
        } catch (Exception e) {
            TagLogger.log("WifiUtil", CommonUtils.getAppendString("findConfiguration exp = ", e.getMessage()));
            return null;
        }
    }

    /**
     * Checks every character, last to first, against 0-9, A-F and a-f. For example, 1A2b passes
     * and 12G4 fails at G. An empty string returns true because the loop never runs.
     */
    private static boolean isWepHexKey(String password) {
        for (int index = password.length() - 1; index >= 0; index--) {
            char ch = password.charAt(index);
            if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'F') && (ch < 'a' || ch > 'f')) {
                return false;
            }
        }
        return true;
    }

    // A VPN is assumed when a tun0 or ppp0 interface is up with addresses
    private static boolean isVpnUsed() {
        // Any Throwable, including an error while listing interfaces, is logged and treated as no
        // VPN.
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList == null) {
                return false;
            }
            while (niList.hasMoreElements()) {
                NetworkInterface intf = niList.nextElement();
                if (intf != null && intf.isUp() && intf.getInterfaceAddresses() != null && intf.getInterfaceAddresses().size() != 0
                        && ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName()))) {
                    return true;
                }
            }
            return false;
        } catch (Throwable throwable) {
            TagLogger.log("WifiUtil", CommonUtils.getAppendString("isVpnUsed = ", throwable.getMessage()));
            return false;
        }
    }

    public static boolean isIpAddress(String ip) {
        String patternStr = "^([1-9]|([1-9][0-9])|(1[0-9][0-9])|(2[0-4][0-9])|(25[0-5]))(\\.([0-9]|([1-9][0-9])|(1[0-9][0-9])|(2[0-4][0-9])|(25[0-5]))){3}$";
        return ip.matches(patternStr);
    }

    // Returns true only when ping ran but could not reach the address (the client is kept apart)
    public static boolean isIpReachable(String ip) {
        String result = null;
        Process p = null;
        BufferedReader in = null;
        try {
            try {
                // Runs the system ping with three packets and a five-second deadline, passing the
                // address as its own argument rather than through a shell.
                p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "5", ip});
                InputStream input = p.getInputStream();
                in = new BufferedReader(new InputStreamReader(input));
                DDStringBuilder stringBuffer = DDStringBuilderProxy.getDDStringBuilder();
                // The output is drained fully before waitFor, so the child process cannot stall on
                // a full output pipe. The text is used only for debug logging.
                while (true) {
                    String content = in.readLine();
                    if (content == null) {
                        break;
                    }
                    stringBuffer.append(content);
                }
                DebugLogger.log("WifiUtil", StringUtils2.join("ping result content : ", stringBuffer.toString()));
                int status = p.waitFor();
                // Exit status 0 means a reply arrived, so the target is not kept apart and the
                // method returns false. Any non-zero status returns true.
                if (status == 0) {
                    result = "successful~";
                    return false;
                }
                result = "failed~ cannot reach the IP address";
                return true;
            } catch (IOException e) {
                result = "failed~ IOException";
                return false;
            }
        } catch (Exception e2) {
            result = "failed~ Exception";
            return false;
        } finally {
            // Cleanup runs on every path: the reader is closed, the process is destroyed in case
            // it is still running, and the outcome text held in result is logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (p != null) {
                p.destroy();
            }
            DebugLogger.log("WifiUtil", StringUtils2.join("checkApart result = ", result));
        }
    }

    /**
     * Runs the isolation probe only when the remote switch is on, currentBind has bind type 5 and
     * product type 17, and no VPN interface is up; otherwise it does nothing. The check and the
     * report run on a new thread, so this method returns at once.
     */
    public static void reportIsolationCheck(BleInterface.ErrorModel errorModel, BindContract.BindModel currentBind, String ssid) {
        boolean isolationEnable = ContactInterface.getInstance().getConfigBoolean("sdevice_fs_isolate_check_enable", false);
        if (isolationEnable && currentBind != null && currentBind.getBindType() == 5 && currentBind.getProductType() == 17) {
            if (!isVpnUsed()) {
                com.alibaba.doraemon.threadpool.Thread thread = DisplayUtils.createThread("WifiUtil");
                Runnable ping = new Runnable() {
                    // This field is initialized when the Runnable is created on the calling
                    // thread, so the ip is read from errorModel before the thread starts. A null
                    // errorModel would throw here.
                    String ip = errorModel.ip;

                    @Override
                    public final void run() {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        try {
                            String probeSsid = null;
                            WifiInfo probeWifi = null;
                            WifiManager wm = (WifiManager) WifiUtil.appContext.getSystemService("wifi");
                            if (wm != null) {
                                probeWifi = wm.getConnectionInfo();
                                if (probeWifi != null) {
                                    probeSsid = probeWifi.getSSID();
                                }
                                // Quotes and the unknown-SSID placeholder are stripped, so a
                                // connected "Office" becomes Office and can match the plain ssid
                                // argument.
                                if (!TextUtils.isEmpty(probeSsid)) {
                                    probeSsid = probeSsid.replace("\"", "").replace("<unknown ssid>", "");
                                }
                            }
                            // Pings only when the phone is still on the Wi-Fi named by ssid and
                            // the ip is a valid address. probeSsid can be non-null only when
                            // probeWifi was non-null, so the BSSID reads below always have a
                            // WifiInfo.
                            if (probeSsid != null && ssid != null && ssid.equals(probeSsid) && this.ip != null && WifiUtil.isIpAddress(this.ip)) {
                                boolean isKeepApart = WifiUtil.isIpReachable(this.ip);
                                NetIsolationInfo netIsolationInfo = new NetIsolationInfo();
                                netIsolationInfo.enabled = false;
                                netIsolationInfo.targetType = 2;
                                netIsolationInfo.sourceType = 2;
                                // apartResult is 1 when ping ran and failed to reach the target.
                                // It is 0 otherwise, including when ping could not run at all.
                                netIsolationInfo.apartResult = isKeepApart ? 1 : 0;
                                netIsolationInfo.srcInfo = new NetEndpoint();
                                // Both endpoints get the phone's current SSID and BSSID; only the
                                // address differs, with the local address for the source and the
                                // pinged ip for the destination.
                                netIsolationInfo.srcInfo.address = DeviceUtils.getLocalAddress(WifiUtil.appContext);
                                netIsolationInfo.srcInfo.ssid = probeSsid;
                                netIsolationInfo.srcInfo.bssid = probeWifi.getBSSID();
                                netIsolationInfo.dstInfo = new NetEndpoint();
                                netIsolationInfo.dstInfo.ssid = probeSsid;
                                netIsolationInfo.dstInfo.address = this.ip;
                                netIsolationInfo.dstInfo.bssid = probeWifi.getBSSID();
                                // The callback only logs success or failure, and nothing is
                                // retried.
                                DataCallback callback = new DataCallback() {
                                    @Override
                                    public final void onDataReceived(Object data) {
                                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                        String sucResult = "";
                                        if (data != null) {
                                            sucResult = data.toString();
                                        }
                                        DebugLogger.log("WifiUtil", StringUtils2.join("report status success ", sucResult));
                                    }

                                    @Override
                                    public final void onProgress(Object data, int progress) {
                                    }

                                    @Override
                                    public final void onException(String error, String reason) {
                                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                        DebugLogger.log("WifiUtil", StringUtils2.join("report status fail ", error, ",", reason));
                                    }
                                };
                                MeetingRoomIService service = ServiceLocator2.get(MeetingRoomIService.class);
                                // If no service is registered, the report is skipped without any
                                // log.
                                if (service != null) {
                                    service.reportNetIsolationInfo(netIsolationInfo, new ReportCallback(callback));
                                }
                            }
                        } catch (Exception e) {
                            DebugLogger.log("WifiUtil", CommonUtils.getAppendString("Ping exception:", CommonUtils.getStackMsg(e)));
                        }
                    }
                };
                // The probe, including a ping that can take several seconds, runs off the caller's
                // thread.
                thread.start(ping);
            }
        }
    }
}
