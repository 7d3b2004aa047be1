package unnamed;

/**
 * How a local projection went, reported with the phone's network
 * (ProjectionRpc.uploadShareStatus): status 0 success, 1 failure.
 */
public class ShareIndicationModel {
    public String sessionId;
    public int status;
    public String localIp;
    public String castCode;
    public long shareId;
    public String deviceIp;
    public WifiEnvModel wifiEnv;
    public ProjectionInfoModel projectionInfo;
    public String macAddress;
    public String ssid;
    public String bssid;
}
