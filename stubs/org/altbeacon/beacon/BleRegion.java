/*
 * Stand-in for org.altbeacon.beacon.BleRegion (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: a region of the maker's BLE advertising beacons.
 */
package org.altbeacon.beacon;

import java.util.List;

public class BleRegion extends Region {
    public BleRegion(String uniqueId, List<Identifier> identifiers) {
        super(uniqueId, identifiers);
    }
}
