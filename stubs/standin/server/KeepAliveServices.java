// Server stand-in: the logged-in device status of the app's long-connection server, with state in
// memory: which of a user's other devices (PC, Mac, web, iPad...) are online. A change is pushed to
// the user's connections on "/s/devSts", as the server does when another device logs in or out.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.wukong.idl.im.models.DevStatusModel;
import com.alibaba.wukong.idl.im.models.UserDeviceModel;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per user, the status (1 online, 2 offline) of each device type; {@link #setDevice}
 * changes one and pushes the user's whole device list with the time of the change.
 */
public final class KeepAliveServices {

    /** Device status values of the client (DeviceStatusModel). */
    public static final int ONLINE = 1;
    public static final int OFFLINE = 2;

    private static final Object LOCK = new Object();
    /** uid to device type to status. */
    private static final Map<Long, Map<Integer, Integer>> devices = new HashMap<>();

    private KeepAliveServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                devices.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Another device of the user (deviceType as the client counts them: 4 Mac, 5 Windows, 6 iPad...)
     * goes online or offline; the user's connections get the new device list. Returns how many
     * connections got it.
     */
    public static int setDevice(long uid, int deviceType, boolean online) {
        DevStatusModel model = new DevStatusModel();
        synchronized (LOCK) {
            Map<Integer, Integer> mine = devices.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            mine.put(deviceType, online ? ONLINE : OFFLINE);
            model.userDeviceList = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : mine.entrySet()) {
                UserDeviceModel device = new UserDeviceModel();
                device.deviceType = e.getKey();
                device.status = e.getValue();
                model.userDeviceList.add(device);
            }
        }
        model.type = 2;
        model.deviceType = deviceType;
        model.status = online ? ONLINE : OFFLINE;
        model.time = System.currentTimeMillis();
        byte[] payload;
        try {
            payload = CastFactory.getCast("p").cast(model, false);
        } catch (Exception e) {
            throw new IllegalStateException("device status not encoded", e);
        }
        return LwpServer.pushTo(uid, "/s/devSts", payload);
    }

    /** The device types of the user that are online now. */
    public static List<Integer> onlineDevices(long uid) {
        List<Integer> out = new ArrayList<>();
        synchronized (LOCK) {
            Map<Integer, Integer> mine = devices.get(uid);
            if (mine != null) {
                for (Map.Entry<Integer, Integer> e : mine.entrySet()) {
                    if (e.getValue() == ONLINE) {
                        out.add(e.getKey());
                    }
                }
            }
        }
        return out;
    }
}
