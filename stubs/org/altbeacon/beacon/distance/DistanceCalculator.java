/*
 * Stand-in for org.altbeacon.beacon.distance.DistanceCalculator (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: estimates distance from power and signal.
 */
package org.altbeacon.beacon.distance;

public interface DistanceCalculator {
    double calculateDistance(int txPower, double rssi);
}
