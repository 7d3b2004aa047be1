/*
 * Stand-in for org.altbeacon.beacon.BleAdvertisementParser (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: the layout parser of the maker's BLE advertisements for one service UUID. Offsets count from the
 * start of the service data after the 16-bit UUID. The identifiers of the maker's layout are read as the app reads
 * the beacon (DeviceBeaconService / BeaconHolder: a numeric service id, a device id, major, minor, attributes with
 * the fast-scan bit, state): i1 the service id, i2 the device id (an int: DoorGuardImpl reads a bind link's device
 * id, which the bind page matches against it, with Integer.parseInt), i4 major, i5 minor, i6 attributes, i7 state;
 * i3, i8 and further identifiers are kept as identifiers only (nothing reads them).
 */
package org.altbeacon.beacon;

import android.bluetooth.BluetoothDevice;

public class BleAdvertisementParser extends BeaconParser {
    private final String mServiceUuid;
    private int mServiceUuid16 = -1;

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
        mServiceUuid16 = serviceUuid16 & 0xFFFF;
    }

    public String getServiceUuid() {
        return mServiceUuid;
    }

    @Override
    public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
        byte[] payload = mServiceUuid16 < 0 ? null : adContent(scanData, 0x16, mServiceUuid16);
        BleBeacon beacon = fromPayload(payload, rssi, device, new BleBeacon());
        if (beacon == null || mIdentifierRanges.size() < 7) {
            return beacon;
        }
        beacon.mServiceUuid = mServiceUuid;
        beacon.mDeviceServiceId = String.valueOf(number(payload, mIdentifierRanges.get(0)));
        beacon.mDeviceId = String.valueOf(number(payload, mIdentifierRanges.get(1)));
        beacon.major = (int) number(payload, mIdentifierRanges.get(3));
        beacon.minor = (int) number(payload, mIdentifierRanges.get(4));
        beacon.mDevAttr = (int) number(payload, mIdentifierRanges.get(5));
        beacon.mState = (int) number(payload, mIdentifierRanges.get(6));
        return beacon;
    }
}
