package unnamed;

/**
 * Answer of DeviceIService.queryDeviceBindStatus, handed to the bind page's callback.
 */
public class BindStatusCallback extends ResultCallback<Object> {
    public BindStatusCallback(BindStatusManager manager, DataCallback callback) {
        super(manager, callback);
    }
}
