/*
 * connect only bumps the generation and posts the work, so every WifiManager call and every
 * callback runs on the main looper. The flow is start, then optionally pollScan, then join, then
 * pollConnected. Each stage ends in one success or error report, or hands on to the next stage.
 * Both waits are chains of delayed posts that check the generation first, so a cancel or a newer
 * request ends an older chain at its next step.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.alphabase.callback.QuickConnectWifiCallback;
import com.alibaba.android.dingtalk.alphabase.callback.QuickConnectWifiCallback.ErrorCode;

import java.util.List;

/**
 * Joins the Wi-Fi network a {@link ConnectRequest} names through the system WifiManager: turns
 * Wi-Fi on when allowed, optionally scans until the SSID shows up, adds the network with its key,
 * enables it and waits for the connection. Every stage is reported on the main thread to the
 * request's callback. Only one request runs at a time; a new one cancels the previous.
 */
public class WifiConnector {
    private static final String TAG = "WifiConnector";
    /**
     * This is the delay between polls in both waits. With the 20000 ms connection timeout, the
     * connection wait checks about twenty times.
     */
    private static final long POLL_INTERVAL = 1000L;
    private static final long CONNECT_TIMEOUT = 20000L;

    private static final WifiConnector INSTANCE = new WifiConnector();

    /**
     * The handler is bound to the main looper, so start and every poll run on the main thread,
     * whichever thread called connect.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Increases on each new request and on cancel; stale polls compare against it and stop. */
    private int generation;

    public static WifiConnector getInstance() {
        return INSTANCE;
    }

    public void connect(final ConnectRequest request) {
        if (request == null) {
            return;
        }
        final int current;
        synchronized (this) {
            // The generation is taken under the same lock that cancel and isCurrent use. Two quick
            // connects get generations n and n+1, and only the second one's start passes the
            // check.
            current = ++generation;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                start(request, current);
            }
        });
    }

    /** Stops the request in progress; it reports nothing more. */
    public synchronized void cancel() {
        generation++;
    }

    private synchronized boolean isCurrent(int gen) {
        return gen == generation;
    }

    private void start(ConnectRequest request, int gen) {
        if (!isCurrent(gen)) {
            return;
        }
        // The callback may be null, and every report below checks for that.
        QuickConnectWifiCallback callback = request.callbackOrNull();
        // A null or empty SSID is reported as not connected without touching the WifiManager.
        if (TextUtils.isEmpty(request.ssid)) {
            error(callback, request.ssid, ErrorCode.ERROR_NOT_CONNECTED);
            return;
        }
        WifiManager wifiManager = wifiManager();
        if (wifiManager == null) {
            error(callback, request.ssid, ErrorCode.ERROR_CONNECT_FAIL);
            return;
        }
        if (!wifiManager.isWifiEnabled()) {
            boolean turnedOn = false;
            try {
                // setWifiEnabled may return false or throw SecurityException; both cases end in
                // the Wi-Fi-disabled error.
                turnedOn = wifiManager.setWifiEnabled(true);
            } catch (SecurityException e) {
                AppLogger2.log(TAG, "setWifiEnabled refused: " + e);
            }
            if (!turnedOn) {
                error(callback, request.ssid, ErrorCode.ERROR_WIFI_DISABLED);
                return;
            }
        }
        // If the phone is already on the requested network, success is reported at once and no
        // network is added.
        if (isConnectedTo(wifiManager, request.ssid)) {
            if (callback != null) {
                callback.onConnectSuccess(request.ssid);
            }
            return;
        }
        if (request.scanWifi) {
            if (callback != null) {
                callback.onScanning(request.ssid);
            }
            wifiManager.startScan();
            // The scan deadline is fixed once here, so every later poll compares against the same
            // moment instead of restarting the timeout.
            pollScan(request, gen, System.currentTimeMillis() + request.getScanTimeout());
        } else {
            join(request, gen);
        }
    }

    private void pollScan(final ConnectRequest request, final int gen, final long deadline) {
        if (!isCurrent(gen)) {
            return;
        }
        WifiManager wifiManager = wifiManager();
        // The raw SSID is compared with ScanResult.SSID, which holds the name without quotes.
        // While the manager is null, polling simply continues until the deadline.
        if (wifiManager != null && hasScanResult(wifiManager, request.ssid)) {
            join(request, gen);
            return;
        }
        if (System.currentTimeMillis() >= deadline) {
            // On timeout, connectDirectly still tries to join a network that never appeared in the
            // scan. Otherwise the wait ends with the scan-timeout error.
            if (request.connectDirectly) {
                join(request, gen);
            } else {
                error(request.callbackOrNull(), request.ssid, ErrorCode.ERROR_SCAN_TIMEOUT);
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollScan(request, gen, deadline);
            }
        }, POLL_INTERVAL);
    }

    /**
     * join is reached only from start or pollScan, in the same main-thread run that just confirmed
     * the generation, so it does not check the generation again.
     */
    private void join(ConnectRequest request, int gen) {
        QuickConnectWifiCallback callback = request.callbackOrNull();
        if (callback != null) {
            callback.onConnecting(request.ssid);
        }
        WifiManager wifiManager = wifiManager();
        if (wifiManager == null) {
            error(callback, request.ssid, ErrorCode.ERROR_CONNECT_FAIL);
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes a text SSID and pre-shared key wrapped in double quotes, which
        // is why both pass through quote.
        config.SSID = quote(request.ssid);
        if (TextUtils.isEmpty(request.psk)) {
            // An empty key means an open network; otherwise WPA-PSK is used with the quoted key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quote(request.psk);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int networkId;
        try {
            networkId = wifiManager.addNetwork(config);
        } catch (SecurityException e) {
            networkId = -1;
        }
        if (networkId == -1) {
            // Newer systems refuse apps adding networks: report that the change is not allowed.
            error(callback, request.ssid, ErrorCode.ERROR_WIFI_CHANGE_DISABLED);
            return;
        }
        // Passing true as the second argument asks the system to connect to this network and
        // disable the others.
        if (!wifiManager.enableNetwork(networkId, true)) {
            error(callback, request.ssid, ErrorCode.ERROR_CONNECT_FAIL);
            return;
        }
        wifiManager.reconnect();
        // The 20 s connection deadline starts only after reconnect has been requested.
        pollConnected(request, gen, System.currentTimeMillis() + CONNECT_TIMEOUT);
    }

    private void pollConnected(final ConnectRequest request, final int gen, final long deadline) {
        if (!isCurrent(gen)) {
            return;
        }
        WifiManager wifiManager = wifiManager();
        if (wifiManager != null && isConnectedTo(wifiManager, request.ssid)) {
            QuickConnectWifiCallback callback = request.callbackOrNull();
            if (callback != null) {
                callback.onConnectSuccess(request.ssid);
            }
            return;
        }
        if (System.currentTimeMillis() >= deadline) {
            // A connection timeout passes options built with connect-wifi-valid set to false,
            // whereas error below always passes null options.
            QuickConnectWifiCallback.ConnectOptions options = new QuickConnectWifiCallback.ConnectOptions.ConnectOptionsBuilder()
                    .setConnectWifiValid(false).options;
            QuickConnectWifiCallback callback = request.callbackOrNull();
            if (callback != null) {
                callback.onConnectError(request.ssid, ErrorCode.ERROR_CONNECT_TIMEOUT, options);
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollConnected(request, gen, deadline);
            }
        }, POLL_INTERVAL);
    }

    private static void error(QuickConnectWifiCallback callback, String ssid, ErrorCode code) {
        if (callback != null) {
            callback.onConnectError(ssid, code, null);
        }
    }

    private static boolean hasScanResult(WifiManager wifiManager, String ssid) {
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            return false;
        }
        if (results == null) {
            return false;
        }
        for (ScanResult result : results) {
            if (result != null && TextUtils.equals(ssid, result.SSID)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isConnectedTo(WifiManager wifiManager, String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means no network is currently associated.
        if (info == null || info.getNetworkId() == -1) {
            return false;
        }
        String current = info.getSSID();
        // getSSID usually returns the name in double quotes, so both forms are accepted. A request
        // for Office matches a connection reporting either Office or "Office".
        return TextUtils.equals(current, ssid) || TextUtils.equals(current, quote(ssid));
    }

    private static String quote(String value) {
        return "\"" + value + "\"";
    }

    private static WifiManager wifiManager() {
        // Without an application this returns null. Callers then report ERROR_CONNECT_FAIL or keep
        // polling until their deadline.
        Application application = AppContextHolder.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        return (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
