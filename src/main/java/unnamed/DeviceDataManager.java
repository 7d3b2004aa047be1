package unnamed;

/**
 * Owner of the door device lookups sent to the server (the requests are made for it).
 */
public class DeviceDataManager {
    private static final DeviceDataManager INSTANCE = new DeviceDataManager();

    public static DeviceDataManager getInstance() {
        return INSTANCE;
    }
}
