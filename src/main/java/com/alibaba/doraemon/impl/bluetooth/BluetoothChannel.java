/*
 * Contract for one Bluetooth link that sends and receives RPC packets. Connection and data events
 * reach the registered listeners.
 */
package com.alibaba.doraemon.impl.bluetooth;

import com.alibaba.doraemon.impl.nfcprotocol.Packet;

import java.util.UUID;

/**
 * One Bluetooth link (classic RFCOMM socket or BLE GATT) that carries RPC packets.
 */
public interface BluetoothChannel {

    /**
     * Callbacks of a channel. The serviceId passed is the channel's service UUID.
     */
    interface Listener {
        void onRead(BluetoothChannel channel, Packet inData);

        void onDeviceConnected(BluetoothChannel channel, String btAddress, String serviceId);

        void onDeviceDisconnected(BluetoothChannel channel, String btAddress, String serviceId);

        void onDeviceConnectionFailed(BluetoothChannel channel, String btAddress, String serviceId, String msg);
    }

    UUID getUUID();

    void findAndConnectDevice();

    void stop();

    void write(Packet packet);

    void addEventListener(Listener listener);

    void removeEventListener(Listener listener);
}
