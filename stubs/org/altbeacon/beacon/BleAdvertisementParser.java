/*
 * Stand-in for org.altbeacon.beacon.BleAdvertisementParser (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: the layout parser of the maker's BLE advertisements for one service UUID.
 */
package org.altbeacon.beacon;

public class BleAdvertisementParser extends BeaconParser {
    private final String mServiceUuid;

    public BleAdvertisementParser(String serviceUuid) {
        super(serviceUuid);
        mServiceUuid = serviceUuid;
    }

    @Override
    public BleAdvertisementParser setBeaconLayout(String beaconLayout) {
        super.setBeaconLayout(beaconLayout);
        return this;
    }

    /** The service given as its 16-bit UUID, e.g. 0xfe3c. */
    public BleAdvertisementParser(int serviceUuid16) {
        this(String.format("0000%04x-0000-1000-8000-00805f9b34fb", serviceUuid16 & 0xFFFF));
    }

    public String getServiceUuid() {
        return mServiceUuid;
    }
}
