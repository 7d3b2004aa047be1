package com.alibaba.doraemon.bluetooth;

/**
 * Connection events of an RPC client or service over Bluetooth. Addresses are the remote device's
 * name or MAC address; serviceId is the service UUID string.
 */
public interface BluetoothStateListener {

    void onDeviceConnected(String btAddress, String serviceId);

    void onDeviceDisconnected(String btAddress, String serviceId);

    void onDeviceConnectionFailed(String btAddress, String serviceId, String msg);

    /**
     * The service could not listen for connections (server socket failed).
     */
    void onDeviceListenerFailed(String name, String serviceId);
}
