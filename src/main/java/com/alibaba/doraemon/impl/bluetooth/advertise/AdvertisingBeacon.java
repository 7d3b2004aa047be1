package com.alibaba.doraemon.impl.bluetooth.advertise;

import com.alibaba.doraemon.impl.nfcprotocol.Utils;

import org.altbeacon.beacon.Beacon;

/**
 * @ingroup bluetooth
 * @defgroup bluetoothbeacon Bluetooth Beacon Class
 *
 */

/*! @ingroup bluetoothbeacon
 * @defgroup bluetoothbeacon_description Descripton
 * <b>Wrapped other class</b> <br>
 * org.altbeacon.beacon.Beacon
 * <p>&nbsp;</p>
 * <b>Description:</b>
 * Wrapper from alt beacon library, to fulfill the bluetooth beacon family
 * <p>&nbsp;</p>
 */

/**
 *
 * @ingroup bluetoothbeacon
 */
public class AdvertisingBeacon extends Beacon {
    
    public short mBeaconType = 0;
    
    public short mOperation = 0;
    
    public byte[] mData = null;
    
    /**
     * Serializes beacon type, operation and payload into one byte array.
     */
    public byte[] toBytes() {
        
        // Output order is type, then operation, then mData. Any parser of these bytes must read
        // the fields in that same order.
        return Utils.mergeArray(Utils.toBytes(mBeaconType), Utils.toBytes(mOperation), mData);
    }
}
