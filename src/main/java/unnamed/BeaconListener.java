package unnamed;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BleBeacon;

/**
 * Told of every door beacon the scan sees (each sighting, with its current signal).
 */
public interface BeaconListener {
    void onBeaconUpdate(Beacon beacon);

    default void onBeaconFound(BleBeacon beacon) {
        onBeaconUpdate(beacon);
    }
}
