package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DeviceIService.listDevices' answer: the devices grouped by organisation (OrgGroup), in the
 * order they came, handed to the caller's DataCallback on the main thread.
 */
public final class DeviceListManager$1 extends ProjectionCallback<List<DeviceItem>> {
    public DeviceListManager$1(DeviceListManager manager, DataCallback callback) {
        super(manager, callback);
    }

    @Override
    protected Object convert(List<DeviceItem> items) {
        Map<Long, OrgGroup> groups = new LinkedHashMap<>();
        if (items != null) {
            for (DeviceItem item : items) {
                if (item == null) {
                    continue;
                }
                long orgId = item.orgId == null ? 0L : item.orgId;
                OrgGroup group = groups.get(orgId);
                if (group == null) {
                    group = new OrgGroup();
                    group.orgId = orgId;
                    group.devices = new ArrayList<>();
                    groups.put(orgId, group);
                }
                DeviceInfoModel model = new DeviceInfoModel();
                model.uid = item.deviceUid == null ? 0L : item.deviceUid;
                model.orgId = orgId;
                model.creatorUid = 0L;
                model.nick = item.nick;
                model.status = item.status == null ? 0 : item.status;
                model.deviceId = numberOf(item.deviceId);
                group.devices.add(model);
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** The device's numeric id (0 when the server's id is not a number). */
    private static long numberOf(String deviceId) {
        try {
            return deviceId == null ? 0L : Long.parseLong(deviceId.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
