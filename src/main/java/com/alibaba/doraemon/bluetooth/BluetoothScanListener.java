package com.alibaba.doraemon.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Classic Bluetooth discovery: each device found, then the end of the discovery.
 */
public interface BluetoothScanListener {

    void onDeviceFound(BluetoothDevice device, int rssi);

    void onScanFinished();
}
