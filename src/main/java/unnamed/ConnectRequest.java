package unnamed;

import com.alibaba.android.dingtalk.alphabase.callback.QuickConnectWifiCallback;

/**
 * One request to join a Wi-Fi network: the SSID and its pre-shared key, whether to scan for the
 * network first (and for how long), whether to try joining when the scan did not see it, and
 * the callback told about each stage. Built with {@link Builder}.
 */
public class ConnectRequest {
    /** Scan time used when the request gives 0 or less, in milliseconds. */
    public static final int DEFAULT_SCAN_TIMEOUT = 10000;

    public String corpId;
    public String ssid;
    public String psk;
    public boolean scanWifi;
    /** Milliseconds to wait for the SSID to show in scan results; 0 or less means the default. */
    public int scanTimeout;
    public boolean connectDirectly;
    public boolean needCallback = true;
    public QuickConnectWifiCallback callback;

    public int getScanTimeout() {
        return scanTimeout > 0 ? scanTimeout : DEFAULT_SCAN_TIMEOUT;
    }

    /** The callback to tell, or null when the caller asked for none. */
    public QuickConnectWifiCallback callbackOrNull() {
        return needCallback ? callback : null;
    }

    /**
     * Fills fields one call at a time; {@link #build()} hands out a copy, so one builder can be
     * reused for several requests.
     */
    public static class Builder {
        protected final ConnectRequest request;

        public Builder() {
            this(new ConnectRequest());
        }

        protected Builder(ConnectRequest request) {
            this.request = request;
        }

        public Builder corpId(String corpId) {
            request.corpId = corpId;
            return this;
        }

        public Builder ssid(String ssid) {
            request.ssid = ssid;
            return this;
        }

        public Builder psk(String psk) {
            request.psk = psk;
            return this;
        }

        public Builder scanWifi(boolean scanWifi) {
            request.scanWifi = scanWifi;
            return this;
        }

        public Builder scanTimeout(int scanTimeout) {
            request.scanTimeout = scanTimeout;
            return this;
        }

        public Builder connectDirectly(boolean connectDirectly) {
            request.connectDirectly = connectDirectly;
            return this;
        }

        public Builder needCallback(boolean needCallback) {
            request.needCallback = needCallback;
            return this;
        }

        public Builder callback(QuickConnectWifiCallback callback) {
            request.callback = callback;
            return this;
        }

        public ConnectRequest build() {
            ConnectRequest copy = new ConnectRequest();
            copy.corpId = request.corpId;
            copy.ssid = request.ssid;
            copy.psk = request.psk;
            copy.scanWifi = request.scanWifi;
            copy.scanTimeout = request.scanTimeout;
            copy.connectDirectly = request.connectDirectly;
            copy.needCallback = request.needCallback;
            copy.callback = request.callback;
            return copy;
        }
    }
}
