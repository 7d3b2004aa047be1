package com.alibaba.doraemon.impl.bluetooth.advertise;

/**
 * Result of starting a BLE advertisement.
 */
public interface AdvertisingCallback {

    void onSuccess();

    /**
     * @param errorCode one of android.bluetooth.le.AdvertiseCallback's ADVERTISE_FAILED_* codes
     */
    void onFailed(int errorCode);

    /**
     * This phone cannot advertise (no BLE advertiser or Android before 5.0).
     */
    void notSupport();
}
