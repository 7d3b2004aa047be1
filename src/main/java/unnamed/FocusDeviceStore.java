/*
 * Groups devices into lists keyed by their orgId as text. The LinkedHashMap keeps organisations in
 * the order they were first seen. A separate method turns any device list into picker rows.
 */
package unnamed;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.alibaba.android.projection.data.FocusDeviceObjectListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The projection devices the user may pick, by organisation id (as text).
 */
public class FocusDeviceStore {
    public final Map<String, List<FocusDeviceObject>> orgDevices = new LinkedHashMap<>();

    public void addDevice(FocusDeviceObject device) {
        if (device == null) {
            return;
        }
        // The first device of an organisation creates its list under this key.
        String key = String.valueOf(device.orgId);
        List<FocusDeviceObject> list = orgDevices.get(key);
        if (list == null) {
            list = new ArrayList<>();
            orgDevices.put(key, list);
        }
        // Duplicates are found by FocusDeviceObject equality with a linear scan, so each add costs
        // time in proportion to that organisation's list.
        if (!list.contains(device)) {
            list.add(device);
        }
    }

    /** The picker's rows for these devices (null for none). */
    public List<FocusDeviceObjectListItem> toListItems(List<FocusDeviceObject> devices, boolean recent) {
        // Null and empty input both return null, not an empty list. Null entries are dropped, and
        // every row gets the same recent flag.
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        List<FocusDeviceObjectListItem> items = new ArrayList<>();
        for (FocusDeviceObject device : devices) {
            if (device != null) {
                items.add(new FocusDeviceObjectListItem(device, recent));
            }
        }
        return items;
    }
}
