package unnamed;

import com.alibaba.android.user.settings.model.DeviceCache;
import com.alibaba.android.user.settings.model.DeviceListObject;

/**
 * Keeps the signed-in user's device list fetched after login; hands on to {@link DeviceCache}.
 */
public class DeviceInfoCache {

    private static final DeviceInfoCache INSTANCE = new DeviceInfoCache();

    private DeviceInfoCache() {
    }

    public static DeviceInfoCache getInstance() {
        return INSTANCE;
    }

    public void save(DeviceListObject deviceList) {
        if (deviceList != null) {
            DeviceCache.getInstance().saveDeviceEntityToCache(deviceList);
        }
    }

    public DeviceListObject get() {
        return DeviceCache.getInstance().getDeviceEntityFromCache();
    }
}
