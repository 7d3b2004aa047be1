/*
 * Stand-in for org.altbeacon.beacon.RangeNotifier (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: told which beacons of a region are in range.
 */
package org.altbeacon.beacon;

import java.util.Collection;

public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
