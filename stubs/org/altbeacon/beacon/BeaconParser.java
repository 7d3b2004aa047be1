/*
 * Stand-in for org.altbeacon.beacon.BeaconParser (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: the byte layout of one kind of beacon advertisement.
 */
package org.altbeacon.beacon;

public class BeaconParser {
    protected String mBeaconLayout;
    protected String mIdentifier;

    public BeaconParser() {
    }

    public BeaconParser(String identifier) {
        mIdentifier = identifier;
    }

    public BeaconParser setBeaconLayout(String beaconLayout) {
        if (beaconLayout == null || beaconLayout.isEmpty()) {
            throw new IllegalArgumentException("Cannot parse beacon layout '" + beaconLayout + "'");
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

    @Override
    public boolean equals(Object o) {
        return o instanceof BeaconParser && mBeaconLayout != null && mBeaconLayout.equals(((BeaconParser) o).mBeaconLayout);
    }

    @Override
    public int hashCode() {
        return mBeaconLayout == null ? 0 : mBeaconLayout.hashCode();
    }
}
