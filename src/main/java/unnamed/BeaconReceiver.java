package unnamed;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import java.util.List;

/**
 * Registered through DoorGuardInterface.registerDeviceBeaconReceiver by a page that wants the
 * door devices the beacon scan finds nearby; while any receiver is registered the scan runs.
 */
public interface BeaconReceiver {

    /**
     * The devices in range after a scan round, nearest first.
     */
    void onDevicesFound(List<DeviceModelBean> devices);
}
