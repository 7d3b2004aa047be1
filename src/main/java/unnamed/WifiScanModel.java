package unnamed;

import java.util.List;

/**
 * A Wi-Fi network seen in a scan, with its access points.
 */
public class WifiScanModel {
    public String ssid;
    public List<String> bssids;
}
