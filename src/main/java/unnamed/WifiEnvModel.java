package unnamed;

import java.util.List;

/**
 * The phone's Wi-Fi when a projection is reported: hotspot, state, scan results, location permission.
 */
public class WifiEnvModel {
    public boolean collected;
    public boolean wifiApEnabled;
    public WifiApModel apInfo;
    public int wifiState;
    public boolean wifiEnabled;
    public List<WifiScanModel> scanResults;
    public boolean hasLocationPermission;
}
