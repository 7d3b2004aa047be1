package unnamed;

/**
 * One office device of an organisation in the device list: its name, id and state, as the
 * server's device service lists it ({@link DeviceItem}).
 */
public class AlphaDevice {

    public String deviceId;
    public String name;
    /** 1 online, anything else offline. */
    public int status;

    public static AlphaDevice fromIdl(DeviceItem item) {
        if (item == null) {
            return null;
        }
        AlphaDevice device = new AlphaDevice();
        device.deviceId = item.deviceId;
        device.name = item.nick;
        device.status = item.status == null ? 0 : item.status;
        return device;
    }
}
