// Server stand-in: the organisation Wi-Fi of the smart-device part (Adaptor/ApDeviceI) and the door
// devices behind beacons (Adaptor/DeviceI/getDeviceInfo) on the long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BeaconInfo;
import unnamed.KeyAndSsidsResult;

/**
 * The organisations' Wi-Fi networks: per corp id, the network names (SSIDs) and the key members
 * join them with.
 * <ul>
 * <li>ApDeviceI/getKeyAndSsidsV2(corpId, deviceId): the corp's key and SSIDs; an unknown corp is
 * an error.</li>
 * <li>ApDeviceI/startWirelessNetworking(corpId): starts the wireless networking (mesh) of the corp's
 * access points; a corp with no Wi-Fi is an error.</li>
 * <li>DeviceI/getDeviceInfo(deviceType, deviceUid): the door device of that type and id (its corp, name, serial
 * number); an unknown device is an error.</li>
 * </ul>
 */
public final class GuardServices {

    private static final Object LOCK = new Object();
    private static final Map<String, KeyAndSsidsResult> networks = new LinkedHashMap<>();
    private static final List<String> keyRequests = new ArrayList<>();
    private static final List<String> networking = new ArrayList<>();
    private static final Map<String, BeaconInfo> doorDevices = new LinkedHashMap<>();

    private GuardServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                networks.clear();
                keyRequests.clear();
                networking.clear();
                doorDevices.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/DeviceI/getDeviceInfo", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Integer.class, Long.class);
            synchronized (LOCK) {
                BeaconInfo device = doorDevices.get(a[0] + "_" + a[1]);
                if (device == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such device");
                }
                return LwpServer.ok(req, cast, device);
            }
        });
        LwpServer.serve("/r/Adaptor/ApDeviceI/startWirelessNetworking", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class);
            synchronized (LOCK) {
                if (!networks.containsKey(a[0])) {
                    return LwpServer.error(req, cast, 400, "404", "the organisation has no Wi-Fi");
                }
                if (!networking.contains(a[0])) {
                    networking.add((String) a[0]);
                }
                return LwpServer.ok(req, cast, null);
            }
        });
        LwpServer.serve("/r/Adaptor/ApDeviceI/getKeyAndSsidsV2", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            synchronized (LOCK) {
                keyRequests.add((String) a[0]);
                KeyAndSsidsResult net = networks.get(a[0]);
                if (net == null) {
                    return LwpServer.error(req, cast, 400, "404", "the organisation has no Wi-Fi");
                }
                return LwpServer.ok(req, cast, net);
            }
        });
    }

    /** The corp's Wi-Fi: its key and network names. */
    public static void addNetwork(String corpId, String psk, String... ssids) {
        KeyAndSsidsResult net = new KeyAndSsidsResult();
        net.corpId = corpId;
        net.psk = psk;
        net.ssids = new ArrayList<>(List.of(ssids));
        synchronized (LOCK) {
            networks.put(corpId, net);
        }
    }

    /** A door device of the corp: its type (the beacon's service id), id, name and serial number. */
    public static void addDoorDevice(String corpId, int deviceType, long deviceUid, String nick, String sn) {
        BeaconInfo device = new BeaconInfo();
        device.corpId = corpId;
        device.serviceId = deviceType;
        device.deviceTypeCode = deviceType;
        device.deviceUid = deviceUid;
        device.deviceId = deviceUid;
        device.deviceNick = nick;
        device.sn = sn;
        synchronized (LOCK) {
            doorDevices.put(deviceType + "_" + deviceUid, device);
        }
    }

    /** The corp ids whose key was asked for, in order. */
    public static List<String> keyRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(keyRequests);
        }
    }

    /** The corp ids whose wireless networking was started, in order. */
    public static List<String> networking() {
        synchronized (LOCK) {
            return new ArrayList<>(networking);
        }
    }
}
