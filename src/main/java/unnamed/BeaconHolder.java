package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import org.altbeacon.beacon.BleBeacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The door beacons the scan currently sees. DeviceBeaconService feeds it; an entry expires 10 s
 * after its last sighting. Entries whose device the server knows are also kept in {@link #devices},
 * which DoorGuardImpl reads; receivers get the in-range devices, nearest first, after each change.
 */
public class BeaconHolder {

    /** Default distance in metres within which a device counts as in range. */
    public static final double DEFAULT_ACTIVE_DISTANCE = 2.0d;

    /** The single holder of the process. */
    public static final class Singleton {
        public static final BeaconHolder INSTANCE = new BeaconHolder();
    }

    /** Where callers reach the holder. */
    public static final class BeaconRegistry {
        public static BeaconHolder holder = Singleton.INSTANCE;
    }

    /** A door device seen through its beacon. */
    public static class BeaconDevice {
        public final String key;
        public BleBeacon beacon;
        public BeaconInfo info;

        public BeaconDevice(String key) {
            this.key = key;
        }

        public String getBluetoothAddress() {
            return beacon != null ? beacon.getBluetoothAddress() : null;
        }

        public double getDistance() {
            return beacon != null ? beacon.getDistance() : -1d;
        }

        public boolean isInRange() {
            double distance = getDistance();
            if (distance < 0) {
                return false;
            }
            double range = info != null && info.activeDistance > 0 ? info.activeDistance : DEFAULT_ACTIVE_DISTANCE;
            return distance <= range;
        }

        /** True when this device is nearer than {@code other} (or other is null). */
        public boolean isCloserThan(BeaconDevice other) {
            if (other == null) {
                return true;
            }
            double mine = getDistance();
            double theirs = other.getDistance();
            if (theirs < 0) {
                return mine >= 0;
            }
            return mine >= 0 && mine < theirs;
        }

        public int getServiceId() {
            if (beacon == null || TextUtils.isEmpty(beacon.mDeviceServiceId)) {
                return info != null ? info.serviceId : 0;
            }
            try {
                return Integer.parseInt(beacon.mDeviceServiceId.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public long getDeviceId() {
            if (beacon == null || TextUtils.isEmpty(beacon.mDeviceId)) {
                return info != null ? info.deviceId : 0L;
            }
            try {
                return Long.parseLong(beacon.mDeviceId.trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }

        public int getDeviceType() {
            return getServiceId();
        }
    }

    /** A sighting kept by the scan service, with the task that expires it. */
    public static class BeaconEntry extends BeaconDevice {
        public Runnable expireTask;
        public BeaconInfo deviceInfo;

        public BeaconEntry(String key) {
            super(key);
        }

        /** A beacon that names a device (service id and device id). */
        public boolean isDeviceBeacon() {
            return beacon != null && !TextUtils.isEmpty(beacon.mDeviceId)
                    && !TextUtils.isEmpty(beacon.mDeviceServiceId);
        }

        void setInfo(BeaconInfo info) {
            this.deviceInfo = info;
            this.info = info;
        }
    }

    /** Drops an entry that was not seen again in time. */
    public class ExpireTask implements Runnable {
        private final String key;

        public ExpireTask(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            BeaconEntry entry = entries.remove(key);
            if (entry != null) {
                onBeaconLost(entry);
            }
        }
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<String, BeaconEntry> entries = new ConcurrentHashMap<>();
    public final Map<String, BeaconDevice> devices = new ConcurrentHashMap<>();
    public final Set<String> requestedKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    public final List<BeaconListener> listeners = new CopyOnWriteArrayList<>();
    public final List<BeaconReceiver> receivers = new CopyOnWriteArrayList<>();
    public final List<Object> scanObservers = new CopyOnWriteArrayList<>();
    public final DeviceInfoCache deviceInfoCache = new DeviceInfoCache(AppContextHolder.getInstance().getContext());

    /** Key of a beacon: its service id and device id, or its address when it names no device. */
    public static String keyOf(BleBeacon beacon) {
        if (beacon == null) {
            return "";
        }
        if (!TextUtils.isEmpty(beacon.mDeviceId)) {
            return beacon.mDeviceServiceId + "_" + beacon.mDeviceId;
        }
        return String.valueOf(beacon.getBluetoothAddress());
    }

    public static DeviceModelBean toDeviceModel(BeaconDevice device) {
        DeviceModelBean bean = new DeviceModelBean();
        if (device == null) {
            return bean;
        }
        bean.serviceId = device.getServiceId();
        bean.deviceId = device.getDeviceId();
        BleBeacon beacon = device.beacon;
        if (beacon != null) {
            bean.mac = beacon.getBluetoothAddress();
            bean.major = beacon.major;
            bean.minor = beacon.minor;
            bean.rssi = beacon.getRssi();
            bean.status = beacon.mState;
            bean.devAttr = beacon.mDevAttr;
            double distance = beacon.getDistance();
            bean.distance = distance < 0 ? -1 : (int) Math.round(distance * 100);
            bean.momentDistance = bean.distance;
        }
        BeaconInfo info = device.info;
        if (info != null) {
            bean.corpId = info.corpId;
            bean.deviceNick = info.deviceNick;
            bean.deviceUid = info.deviceUid;
            bean.deviceTypeCode = info.deviceTypeCode;
            bean.sn = info.sn;
            if (beacon == null) {
                bean.status = info.status;
                bean.devAttr = info.devAttr;
            }
        }
        return bean;
    }

    public void addListener(BeaconListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BeaconListener listener) {
        listeners.remove(listener);
    }

    public void addBeaconListener(BeaconListener listener) {
        addListener(listener);
    }

    public void removeBeaconListener(BeaconListener listener) {
        removeListener(listener);
    }

    /** A sighting (new or repeated) whose device data is known, or that names no device. */
    public void notifyBeacon(boolean isNew, BeaconEntry entry) {
        if (entry == null) {
            return;
        }
        if (entry.deviceInfo != null) {
            devices.put(entry.key, entry);
        }
        notifyReceivers();
    }

    /** The server answered for the device behind {@code key}. */
    public void onDeviceInfo(String key, BeaconInfo info, boolean isNew) {
        BeaconEntry entry = entries.get(key);
        if (entry == null) {
            requestedKeys.remove(key);
            return;
        }
        if (info != null) {
            entry.setInfo(info);
        } else {
            // Unknown now; a later sighting may ask again.
            requestedKeys.remove(key);
        }
        notifyBeacon(isNew, entry);
    }

    public void onBeaconLost(BeaconEntry entry) {
        if (entry == null) {
            return;
        }
        entries.remove(entry.key);
        devices.remove(entry.key);
        requestedKeys.remove(entry.key);
        notifyReceivers();
    }

    public void clearAll() {
        for (BeaconEntry entry : entries.values()) {
            if (entry.expireTask != null) {
                handler.removeCallbacks(entry.expireTask);
            }
        }
        entries.clear();
        devices.clear();
        requestedKeys.clear();
        notifyReceivers();
    }

    /** The in-range devices, nearest first. */
    public List<DeviceModelBean> getDevicesInRange() {
        List<BeaconDevice> inRange = new ArrayList<>();
        for (BeaconDevice device : devices.values()) {
            if (device.isInRange()) {
                inRange.add(device);
            }
        }
        Collections.sort(inRange, (a, b) -> Double.compare(a.getDistance(), b.getDistance()));
        List<DeviceModelBean> result = new ArrayList<>();
        for (BeaconDevice device : inRange) {
            result.add(toDeviceModel(device));
        }
        return result;
    }

    private void notifyReceivers() {
        if (receivers.isEmpty()) {
            return;
        }
        List<DeviceModelBean> found = getDevicesInRange();
        for (BeaconReceiver receiver : receivers) {
            if (receiver != null) {
                receiver.onDevicesFound(found);
            }
        }
    }
}
