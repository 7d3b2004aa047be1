/*
 * Stand-in for org.altbeacon.beacon.Beacon (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: one beacon seen: identifiers, signal, power and address; distance uses the curve-fitted formula of the library.
 */
package org.altbeacon.beacon;

import org.altbeacon.beacon.distance.DistanceCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one sighted beacon, built through Builder; distance is computed on first request from the
 * averaged or raw RSSI and then cached.
 */
public class Beacon {
    /**
     * Preset to a curve-fitted formula here, whereas AltBeacon starts with no calculator, giving
     * distance -1, until its service installs a model-specific one.
     */
    protected static DistanceCalculator sDistanceCalculator = new DistanceCalculator() {
        @Override
        public double calculateDistance(int txPower, double rssi) {
            if (rssi == 0) {
                return -1.0;
            }
            double ratio = rssi / txPower;
            if (ratio < 1.0) {
                return Math.pow(ratio, 10);
            }
            return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
        }
    };

    protected List<Identifier> mIdentifiers = new ArrayList<>();
    protected int mRssi;
    protected int mTxPower;
    protected String mBluetoothAddress;
    protected String mBluetoothName;
    protected int mBeaconTypeCode;
    protected int mManufacturer;
    protected Double mRunningAverageRssi;
    protected Double mDistance;

    protected Beacon() {
    }

    public static DistanceCalculator getDistanceCalculator() {
        return sDistanceCalculator;
    }

    public static void setDistanceCalculator(DistanceCalculator dc) {
        sDistanceCalculator = dc;
    }

    /**
     * An index past the end gives null here; AltBeacon throws.
     */
    public Identifier getIdentifier(int i) {
        return i < mIdentifiers.size() ? mIdentifiers.get(i) : null;
    }

    public List<Identifier> getIdentifiers() {
        return new ArrayList<>(mIdentifiers);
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

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public void setRunningAverageRssi(double rssi) {
        mRunningAverageRssi = rssi;
        mDistance = null;
    }

    public int getTxPower() {
        return mTxPower;
    }

    public double getDistance() {
        if (mDistance == null) {
            double bestRssi = mRunningAverageRssi != null ? mRunningAverageRssi : mRssi;
            mDistance = sDistanceCalculator == null ? -1.0 : sDistanceCalculator.calculateDistance(mTxPower, bestRssi);
        }
        return mDistance;
    }

    public String getBluetoothAddress() {
        return mBluetoothAddress;
    }

    public String getBluetoothName() {
        return mBluetoothName;
    }

    public int getBeaconTypeCode() {
        return mBeaconTypeCode;
    }

    public int getManufacturer() {
        return mManufacturer;
    }

    @Override
    public int hashCode() {
        return mIdentifiers.hashCode();
    }

    @Override
    public boolean equals(Object that) {
        // Always compares Bluetooth addresses too; AltBeacon does so only when hardware equality
        // is enforced, which is off by default.
        return that instanceof Beacon && mIdentifiers.equals(((Beacon) that).mIdentifiers)
                && (mBluetoothAddress == null ? ((Beacon) that).mBluetoothAddress == null
                : mBluetoothAddress.equals(((Beacon) that).mBluetoothAddress));
    }

    public static class Builder {
        protected final Beacon mBeacon = new Beacon();

        public Beacon build() {
            return mBeacon;
        }

        public Builder setIdentifiers(List<Identifier> identifiers) {
            mBeacon.mIdentifiers = new ArrayList<>(identifiers);
            return this;
        }

        public Builder setId1(String id1) {
            ensure(1);
            mBeacon.mIdentifiers.set(0, Identifier.parse(id1));
            return this;
        }

        public Builder setId2(String id2) {
            ensure(2);
            mBeacon.mIdentifiers.set(1, Identifier.parse(id2));
            return this;
        }

        public Builder setId3(String id3) {
            ensure(3);
            mBeacon.mIdentifiers.set(2, Identifier.parse(id3));
            return this;
        }

        private void ensure(int size) {
            while (mBeacon.mIdentifiers.size() < size) {
                mBeacon.mIdentifiers.add(null);
            }
        }

        public Builder setRssi(int rssi) {
            mBeacon.mRssi = rssi;
            return this;
        }

        public Builder setTxPower(int txPower) {
            mBeacon.mTxPower = txPower;
            return this;
        }

        public Builder setBluetoothAddress(String address) {
            mBeacon.mBluetoothAddress = address;
            return this;
        }

        public Builder setBluetoothName(String name) {
            mBeacon.mBluetoothName = name;
            return this;
        }
    }
}
