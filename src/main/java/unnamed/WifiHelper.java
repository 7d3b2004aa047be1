/*
 * The application's WifiManager is fetched once in the constructor, and every read tolerates its
 * absence: with a null context, the getters return null or an empty list. getSsid strips the
 * platform's quotes from the SSID. findScanResult looks up a network in the scan list by BSSID
 * first and by SSID second.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as the device network page uses it: the current connection, its SSID
 * without quotes, and the networks of the last scan.
 */
public class WifiHelper {

    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        // Using the application context keeps the helper from holding a reference to the context
        // that was passed in.
        Context app = context == null ? null : context.getApplicationContext();
        this.wifiManager = app == null ? null : (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public String getSsid(WifiInfo info) {
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        // The platform's unknown-SSID marker, reported when the name cannot be read, is treated
        // the same as no SSID.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // Only one pair of surrounding quotes is removed: "Office" gives Office, and a bare Office
        // stays as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public List<ScanResult> getScanResults() {
        List<ScanResult> results = null;
        try {
            results = wifiManager == null ? null : wifiManager.getScanResults();
        } catch (SecurityException e) {
            AppLogger2.log("door", "WifiHelper", "no permission to read scan results");
        }
        // The result is never null: a missing manager, a missing permission or a null list all
        // give a new empty list.
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /** The scan result of this network: by BSSID when given, else by SSID (with or without quotes). */
    public ScanResult findScanResult(String ssid, String bssid) {
        String plain = ssid;
        if (plain != null && plain.length() >= 2 && plain.startsWith("\"") && plain.endsWith("\"")) {
            plain = plain.substring(1, plain.length() - 1);
        }
        ScanResult bySsid = null;
        for (ScanResult result : getScanResults()) {
            // A BSSID match returns at once and beats any earlier SSID match. The comparison
            // ignores case, so aa:bb matches AA:BB.
            if (!TextUtils.isEmpty(bssid) && bssid.equalsIgnoreCase(result.BSSID)) {
                return result;
            }
            // Only the first SSID match is kept; it is returned when no BSSID is given or none
            // matches.
            if (bySsid == null && plain != null && plain.equals(result.SSID)) {
                bySsid = result;
            }
        }
        return bySsid;
    }
}
