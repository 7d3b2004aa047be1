/*
 * Stand-in for org.altbeacon.beacon.distance.AndroidModel (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: the device model a distance formula is fitted for.
 */
package org.altbeacon.beacon.distance;

import android.os.Build;

public class AndroidModel {
    private final String mVersion;
    private final String mBuildNumber;
    private final String mModel;
    private final String mManufacturer;

    public AndroidModel(String version, String buildNumber, String model, String manufacturer) {
        mVersion = version;
        mBuildNumber = buildNumber;
        mModel = model;
        mManufacturer = manufacturer;
    }

    public static AndroidModel forThisDevice() {
        return new AndroidModel(Build.VERSION.RELEASE, Build.ID, Build.MODEL, Build.MANUFACTURER);
    }

    public String getVersion() {
        return mVersion;
    }

    public String getBuildNumber() {
        return mBuildNumber;
    }

    public String getModel() {
        return mModel;
    }

    public String getManufacturer() {
        return mManufacturer;
    }
}
