/*
 * Stand-in for org.altbeacon.beacon.BleRegion (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: a region of the maker's BLE advertising beacons: those advertised under its service UUID (id1);
 * a major or minor (id2, id3) of 0 matches any.
 */
package org.altbeacon.beacon;

import java.util.List;

public class BleRegion extends Region {
    public BleRegion(String uniqueId, List<Identifier> identifiers) {
        super(uniqueId, identifiers);
    }

    @Override
    public boolean matchesBeacon(Beacon beacon) {
        if (!(beacon instanceof BleBeacon) || getId1() == null
                || !getId1().toString().equalsIgnoreCase(((BleBeacon) beacon).mServiceUuid)) {
            return false;
        }
        BleBeacon ble = (BleBeacon) beacon;
        return (getId2() == null || getId2().toInt() == 0 || getId2().toInt() == ble.major)
                && (getId3() == null || getId3().toInt() == 0 || getId3().toInt() == ble.minor);
    }
}
