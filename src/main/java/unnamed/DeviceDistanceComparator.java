/*
 * Sorts door devices by distance, smaller first. A negative distance is read as unknown and
 * counted as Integer.MAX_VALUE, so those devices go last. Equal distances are ordered by signal
 * strength, strongest first.
 */
package unnamed;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import java.util.Comparator;

/**
 * Orders door devices nearest first; devices of unknown distance go last.
 */
public class DeviceDistanceComparator implements Comparator<DeviceModelBean> {
    private final BeaconHolder holder;

    public DeviceDistanceComparator(BeaconHolder holder) {
        this.holder = holder;
    }

    @Override
    public int compare(DeviceModelBean a, DeviceModelBean b) {
        int da = a.distance < 0 ? Integer.MAX_VALUE : a.distance;
        int db = b.distance < 0 ? Integer.MAX_VALUE : b.distance;
        if (da != db) {
            return da < db ? -1 : 1;
        }
        // The arguments are swapped to sort descending, so an rssi of -50 comes before -70.
        return Integer.compare(b.rssi, a.rssi);
    }
}
