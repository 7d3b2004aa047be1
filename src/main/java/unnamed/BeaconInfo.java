package unnamed;

/**
 * What the server knows of a door device behind a beacon: its organisation, name, ids, state and
 * the distance (in metres) within which it counts as in range.
 */
public class BeaconInfo {
    public String corpId;
    public String deviceNick;
    public long deviceUid;
    public long deviceId;
    public int deviceTypeCode;
    public int serviceId;
    public String sn;
    public int status;
    public int devAttr;
    public double activeDistance;
}
