package unnamed;

/**
 * What a projector tells about itself on the local network: its name, device id and MAC address.
 */
public class ProjectorInfo {
    public String nick;
    public long deviceId;
    public String macAddress;
}
