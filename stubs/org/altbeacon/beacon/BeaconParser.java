/*
 * Stand-in for org.altbeacon.beacon.BeaconParser (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: the byte layout of one kind of beacon advertisement, and the beacon read from a scan record by it.
 * A layout is a list of terms "x:start-end[=hex]": m the matching bytes, i an identifier, p the measured power
 * (signed, dBm at 1 m), d a data field (read by nothing here). Offsets count from the start of the manufacturer
 * data (its company id first).
 */
package org.altbeacon.beacon;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeaconParser {
    protected String mBeaconLayout;
    protected String mIdentifier;
    protected int[] mMatchRange;
    protected byte[] mMatchValue;
    protected int[] mPowerRange;
    protected final List<int[]> mIdentifierRanges = new ArrayList<>();

    public BeaconParser() {
    }

    public BeaconParser(String identifier) {
        mIdentifier = identifier;
    }

    public BeaconParser setBeaconLayout(String beaconLayout) {
        if (beaconLayout == null || beaconLayout.isEmpty()) {
            throw new IllegalArgumentException("Cannot parse beacon layout '" + beaconLayout + "'");
        }
        mIdentifierRanges.clear();
        for (String term : beaconLayout.split(",")) {
            String[] kindAndRest = term.split(":", 2);
            String[] rangeAndValue = kindAndRest.length < 2 ? new String[]{""} : kindAndRest[1].split("=", 2);
            String[] bounds = rangeAndValue[0].split("-");
            if (bounds.length != 2) {
                throw new IllegalArgumentException("Cannot parse beacon layout term '" + term + "'");
            }
            int[] range = {Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1])};
            switch (kindAndRest[0]) {
                case "m":
                    mMatchRange = range;
                    String hex = rangeAndValue.length > 1 ? rangeAndValue[1] : "";
                    mMatchValue = new byte[hex.length() / 2];
                    for (int k = 0; k < mMatchValue.length; k++) {
                        mMatchValue[k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
                    }
                    break;
                case "i":
                    mIdentifierRanges.add(range);
                    break;
                case "p":
                    mPowerRange = range;
                    break;
                case "d":
                    break;
                default:
                    throw new IllegalArgumentException("Cannot parse beacon layout term '" + term + "'");
            }
        }
        mBeaconLayout = beaconLayout;
        return this;
    }

    public String getLayout() {
        return mBeaconLayout;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    /** The beacon in a scan record's manufacturer data, or null when the record does not match this layout. */
    public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
        return fromPayload(adContent(scanData, 0xff, -1), rssi, device, new Beacon());
    }

    /**
     * The content of the first advertising structure of the given type in a scan record; for service data
     * (type 0x16) the one of the given 16-bit service UUID, with the UUID taken off.
     */
    protected static byte[] adContent(byte[] scanData, int type, int serviceUuid16) {
        for (int i = 0; scanData != null && i + 1 < scanData.length; ) {
            int length = scanData[i] & 0xff;
            if (length == 0 || i + length >= scanData.length) {
                break;
            }
            if ((scanData[i + 1] & 0xff) == type) {
                byte[] content = Arrays.copyOfRange(scanData, i + 2, i + 1 + length);
                if (serviceUuid16 < 0) {
                    return content;
                }
                if (content.length >= 2 && ((content[0] & 0xff) | (content[1] & 0xff) << 8) == serviceUuid16) {
                    return Arrays.copyOfRange(content, 2, content.length);
                }
            }
            i += length + 1;
        }
        return null;
    }

    /** Unsigned big-endian number in the given bytes of a payload. */
    protected static long number(byte[] payload, int[] range) {
        long value = 0;
        for (int k = range[0]; k <= range[1]; k++) {
            value = value << 8 | (payload[k] & 0xff);
        }
        return value;
    }

    protected <T extends Beacon> T fromPayload(byte[] payload, int rssi, BluetoothDevice device, T beacon) {
        if (payload == null || mMatchRange == null || payload.length <= mMatchRange[1]
                || !Arrays.equals(mMatchValue, Arrays.copyOfRange(payload, mMatchRange[0], mMatchRange[1] + 1))) {
            return null;
        }
        for (int[] range : mIdentifierRanges) {
            if (payload.length <= range[1]) {
                return null;
            }
            beacon.mIdentifiers.add(Identifier.fromBytes(payload, range[0], range[1] + 1, false));
        }
        if (mPowerRange != null) {
            if (payload.length <= mPowerRange[0]) {
                return null;
            }
            beacon.mTxPower = payload[mPowerRange[0]];
        }
        beacon.mRssi = rssi;
        beacon.mBluetoothAddress = device.getAddress();
        return beacon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BeaconParser && mBeaconLayout != null && mBeaconLayout.equals(((BeaconParser) o).mBeaconLayout);
    }

    @Override
    public int hashCode() {
        return mBeaconLayout == null ? 0 : mBeaconLayout.hashCode();
    }
}
