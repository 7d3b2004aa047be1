/*
 * Stand-in for org.altbeacon.beacon.RunningAverageRssiFilter (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: averages RSSI over a time window.
 */
package org.altbeacon.beacon;

public class RunningAverageRssiFilter {
    private static long sSampleExpirationMilliseconds = 20000;

    public static void setSampleExpirationMilliseconds(long newSampleExpirationMilliseconds) {
        sSampleExpirationMilliseconds = newSampleExpirationMilliseconds;
    }
}
