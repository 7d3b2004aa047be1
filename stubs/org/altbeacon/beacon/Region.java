/*
 * Stand-in for org.altbeacon.beacon.Region (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: a set of beacons matched by identifiers (null matches any).
 */
package org.altbeacon.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Matches a beacon when each non-null identifier equals the beacon's at the same index and, if an
 * address is set, the Bluetooth address matches ignoring case; regions are equal and hash alike by
 * unique id alone.
 */
public class Region {
    protected final String mUniqueId;
    protected final List<Identifier> mIdentifiers;
    protected final String mBluetoothAddress;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this(uniqueId, Arrays.asList(id1, id2, id3));
    }

    public Region(String uniqueId, List<Identifier> identifiers) {
        this(uniqueId, identifiers, null);
    }

    public Region(String uniqueId, List<Identifier> identifiers, String bluetoothAddress) {
        if (uniqueId == null) {
            throw new NullPointerException("uniqueId may not be null");
        }
        mUniqueId = uniqueId;
        mIdentifiers = new ArrayList<>(identifiers == null ? Collections.<Identifier>emptyList() : identifiers);
        mBluetoothAddress = bluetoothAddress;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public Identifier getIdentifier(int i) {
        return mIdentifiers.size() > i ? mIdentifiers.get(i) : null;
    }

    public Identifier getId1() {
        return getIdentifier(0);
    }

    public Identifier getId2() {
        return getIdentifier(1);
    }

    public Identifier getId3() {
        return getIdentifier(2);
    }

    public List<Identifier> getIdentifiers() {
        return new ArrayList<>(mIdentifiers);
    }

    public String getBluetoothAddress() {
        return mBluetoothAddress;
    }

    public boolean matchesBeacon(Beacon beacon) {
        for (int i = mIdentifiers.size(); --i >= 0; ) {
            Identifier identifier = mIdentifiers.get(i);
            Identifier beaconIdentifier = beacon.getIdentifier(i);
            if (identifier != null && !identifier.equals(beaconIdentifier)) {
                return false;
            }
        }
        return mBluetoothAddress == null || mBluetoothAddress.equalsIgnoreCase(beacon.getBluetoothAddress());
    }

    @Override
    public int hashCode() {
        return mUniqueId.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Region && ((Region) other).mUniqueId.equals(mUniqueId);
    }

    @Override
    public String toString() {
        return "id1: " + getId1() + " id2: " + getId2() + " id3: " + getId3();
    }
}
