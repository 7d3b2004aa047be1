package unnamed;

/**
 * Answer sent back to a device after the server bound and activated it.
 */
public class BindAndActiveResponseModel extends NpcModel {
    public ResponseStatus status;
    public String deviceId;
    public String deviceName;
    public String deviceKey;
    public String deviceToken;
}
