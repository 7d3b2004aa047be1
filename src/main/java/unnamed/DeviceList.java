package unnamed;

import com.alibaba.android.projection.data.FocusDeviceObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The organisations' projection devices the page may cast to, in the order they came; each is
 * also in the store by its organisation.
 */
public class DeviceList extends FocusDeviceStore {
    public List<FocusDeviceObject> devices = new ArrayList<>();

    public void add(FocusDeviceObject device) {
        if (device != null && !devices.contains(device)) {
            devices.add(device);
        }
        addDevice(device);
    }
}
