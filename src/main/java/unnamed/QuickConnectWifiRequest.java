package unnamed;

import com.alibaba.android.dingtalk.alphabase.callback.QuickConnectWifiCallback;

/**
 * The connect request built by the web plugin: an SSID and a password, joined directly (scanning
 * first when Wi-Fi is on). The builder fills {@link Builder#request} in place.
 */
public class QuickConnectWifiRequest extends ConnectRequest {

    public QuickConnectWifiRequest() {
        scanWifi = true;
        connectDirectly = true;
        needCallback = true;
    }

    public static class Builder {
        public final QuickConnectWifiRequest request = new QuickConnectWifiRequest();

        public Builder setSsid(String ssid) {
            request.ssid = ssid;
            return this;
        }

        public Builder setPassword(String password) {
            request.psk = password;
            return this;
        }

        public Builder setCallback(QuickConnectWifiCallback callback) {
            request.callback = callback;
            return this;
        }
    }
}
