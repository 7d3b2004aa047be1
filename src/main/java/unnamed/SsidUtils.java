package unnamed;

import android.text.TextUtils;

/**
 * Wi-Fi names as WifiInfo gives them: drops the surrounding quotes and the "<unknown ssid>"
 * placeholder.
 */
public final class SsidUtils {
    private SsidUtils() {
    }

    public static String normalizeSsid(String ssid) {
        if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        String result = ssid;
        if (result.length() >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
            result = result.substring(1, result.length() - 1);
        }
        return result;
    }
}
