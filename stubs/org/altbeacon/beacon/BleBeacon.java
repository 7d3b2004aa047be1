/*
 * Stand-in for org.altbeacon.beacon.BleBeacon (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: one of the maker's BLE advertising beacons: major / minor, device ids, attributes and state.
 */
package org.altbeacon.beacon;

public class BleBeacon extends Beacon {
    public int major;
    public int minor;
    public String mDeviceId;
    public String mDeviceServiceId;
    public int mDevAttr;
    public int mState;
    /** The service UUID the beacon advertised under. */
    public String mServiceUuid;

    public BleBeacon() {
        super();
    }
}
