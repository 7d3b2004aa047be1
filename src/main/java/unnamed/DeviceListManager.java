package unnamed;

/**
 * The organisations' projection devices (DeviceIService.listDevices) and whether the user has any
 * (OpenDeviceIService.userHasRelatedDevices); its answer handlers are the numbered classes beside it.
 */
public final class DeviceListManager {
    private static final DeviceListManager INSTANCE = new DeviceListManager();

    public static DeviceListManager getInstance() {
        return INSTANCE;
    }
}
