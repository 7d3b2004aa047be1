package unnamed;

/**
 * OpenDeviceIService.userHasRelatedDevices' answer, handed to the caller's DataCallback on the main thread.
 */
public final class DeviceListManager$3 extends ProjectionCallback<Boolean> {
    public DeviceListManager$3(DeviceListManager manager, DataCallback callback) {
        super(manager, callback);
    }
}
