package unnamed;

/**
 * The phone's own hotspot.
 */
public class WifiApModel {
    public String ssid;
    public String bssid;
}
