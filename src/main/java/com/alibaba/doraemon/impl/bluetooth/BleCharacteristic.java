/*
 * Holds the UUID strings for a BLE write, read and custom characteristic plus a
 * continued-notification flag, set through chainable build methods and read back through getters.
 * Each build method stores its argument and returns the same instance, so calls can be chained,
 * e.g. new BleCharacteristic().buildWriteCharacteristicUUID(w).buildReadCharacteristicUUID(r).
 * When the static $ipChange hook is set, every method instead passes this and its arguments to
 * ipc$dispatch and returns that result.
 */
package com.alibaba.doraemon.impl.bluetooth;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 蓝牙特征参数
 */
public class BleCharacteristic {
    /**
     * Shared by all instances; when it is non-null, every method below hands its call to this
     * hook's ipc$dispatch, keyed by the method name and JVM signature, and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    private String mWriteCharacteristicUUID;
    private String mReadCharacteristicUUID;
    private String mCustomCharacteristicUUID;
    /**
     * Defaults to true, so isContinuedNotification reports true unless
     * buildContinuedNotification(false) has been called.
     */
    private boolean mContinuedNotification = true;

    /**
     * Stores uuid as given, with no format or null check, and returns this for chaining; a later
     * call overwrites the earlier value.
     */
    public BleCharacteristic buildWriteCharacteristicUUID(final String uuid) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (BleCharacteristic)ipChange$.ipc$dispatch("buildWriteCharacteristicUUID.(Ljava/lang/String;)Lcom/alibaba/doraemon/impl/bluetooth/BleCharacteristic;", new Object[] { this, uuid });
        }
        this.mWriteCharacteristicUUID = uuid;
        return this;
    }

    public BleCharacteristic buildReadCharacteristicUUID(final String uuid) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (BleCharacteristic)ipChange$.ipc$dispatch("buildReadCharacteristicUUID.(Ljava/lang/String;)Lcom/alibaba/doraemon/impl/bluetooth/BleCharacteristic;", new Object[] { this, uuid });
        }
        this.mReadCharacteristicUUID = uuid;
        return this;
    }

    public BleCharacteristic buildCustomCharacteristicUUID(final String uuid) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (BleCharacteristic)ipChange$.ipc$dispatch("buildCustomCharacteristicUUID.(Ljava/lang/String;)Lcom/alibaba/doraemon/impl/bluetooth/BleCharacteristic;", new Object[] { this, uuid });
        }
        this.mCustomCharacteristicUUID = uuid;
        return this;
    }

    public BleCharacteristic buildContinuedNotification(final boolean mContinuedNotification) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            // The boolean is autoboxed into the Object array passed to the hook.
            return (BleCharacteristic)ipChange$.ipc$dispatch("buildContinuedNotification.(Z)Lcom/alibaba/doraemon/impl/bluetooth/BleCharacteristic;", new Object[] { this, mContinuedNotification });
        }
        this.mContinuedNotification = mContinuedNotification;
        return this;
    }

    /**
     * Returns null until buildWriteCharacteristicUUID has been called, because the field has no
     * default; the read and custom getters behave the same way.
     */
    public String getWriteCharacteristicUUID() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (String)ipChange$.ipc$dispatch("getWriteCharacteristicUUID.()Ljava/lang/String;", new Object[] { this });
        }
        return this.mWriteCharacteristicUUID;
    }

    public String getReadCharacteristicUUID() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (String)ipChange$.ipc$dispatch("getReadCharacteristicUUID.()Ljava/lang/String;", new Object[] { this });
        }
        return this.mReadCharacteristicUUID;
    }

    public String getCustomCharacteristicUUID() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (String)ipChange$.ipc$dispatch("getCustomCharacteristicUUID.()Ljava/lang/String;", new Object[] { this });
        }
        return this.mCustomCharacteristicUUID;
    }

    public boolean isContinuedNotification() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            // The hook's Object result is cast to boolean, which unboxes it.
            return (boolean)ipChange$.ipc$dispatch("isContinuedNotification.()Z", new Object[] { this });
        }
        return this.mContinuedNotification;
    }
}
