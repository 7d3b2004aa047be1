// Server stand-in: an organisation's office devices (Adaptor/DeviceI/listDevices), with state in
// memory. Organisations and their members are those of ContactJoinServices; tests add devices with
// addDevice. Registered from LwpServer's static block.
package standin.server;

import unnamed.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>"DeviceI/listDevices" (org ids, category, size): the devices of those organisations the
 * caller is a member of, in the order they were added; a category, when given, keeps only the
 * devices of that type name.</li>
 * </ul>
 */
public final class AlphaDeviceServices {

    /** A device the server holds. */
    private static final class Device {
        final long orgId;
        final String deviceId;
        final String nick;
        final String category;
        final boolean online;
        final long uid = nextDeviceUid++;

        Device(long orgId, String deviceId, String nick, String category, boolean online) {
            this.orgId = orgId;
            this.deviceId = deviceId;
            this.nick = nick;
            this.category = category;
            this.online = online;
        }
    }

    private static final Object LOCK = new Object();
    private static final List<Device> devices = new ArrayList<>();
    private static long nextDeviceUid = 1;

    private AlphaDeviceServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/DeviceI/listDevices", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, List.class, String.class, Integer.class);
            List<?> orgIds = (List<?>) a[0];
            String category = (String) a[1];
            int size = a[2] == null || (Integer) a[2] <= 0 ? 100 : (Integer) a[2];
            List<DeviceItem> out = new ArrayList<>();
            synchronized (LOCK) {
                for (Device d : devices) {
                    if (out.size() >= size) {
                        break;
                    }
                    boolean asked = false;
                    for (Object id : orgIds == null ? new ArrayList<>() : orgIds) {
                        asked |= id instanceof Number && ((Number) id).longValue() == d.orgId;
                    }
                    if (asked && ContactJoinServices.isMember(d.orgId, uid)
                            && (category == null || category.isEmpty() || category.equals(d.category))) {
                        DeviceItem item = new DeviceItem();
                        item.deviceUid = d.uid;
                        item.deviceId = d.deviceId;
                        item.nick = d.nick;
                        item.orgId = d.orgId;
                        item.deviceType = 0;
                        item.status = d.online ? 1 : 0;
                        out.add(item);
                    }
                }
            }
            return LwpServer.ok(req, cast, out);
        });
    }

    /** Adds a device of the given type name (such as "alpha") to the organisation. */
    public static void addDevice(long orgId, String deviceId, String nick, String category, boolean online) {
        synchronized (LOCK) {
            devices.add(new Device(orgId, deviceId, nick, category, online));
        }
    }
}
