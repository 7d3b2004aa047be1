package unnamed;

/**
 * Gets the server data of a beacon device, or null when it is unknown or not fetched.
 */
public interface DeviceInfoCallback {
    void onResult(BeaconInfo info);
}
