/*
 * Starts and stops a legacy LE scan on the default BluetoothAdapter, filtered to one service UUID,
 * on API 18 (Jelly Bean MR2) and above. Results go to the caller's LeScanCallback. stopFind must
 * be given that same callback object, because the adapter uses it to pick the scan to stop. With
 * no adapter or an older API, both calls do nothing.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.UUID;

/**
 * 手机端扫描设备
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleServerScanner {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = "BleServerScanner";
    private BluetoothAdapter mAdapter;

    public BleServerScanner() {
        try {
            // Stays null if the device has no Bluetooth adapter or the lookup throws; both methods
            // then do nothing.
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始启动扫描设备
     *
     * @param listener 扫描回调
     * @param serviceUUID 设备服务UUID
     */
    public void startFind(BluetoothAdapter.LeScanCallback listener, String serviceUUID) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("startFind.(Landroid/bluetooth/BluetoothAdapter$LeScanCallback;Ljava/lang/String;)V", new Object[] { this, listener, serviceUUID });
            return;
        }
        if (mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Only advertisements that list this service UUID reach listener; an invalid
            // serviceUUID string makes UUID.fromString throw IllegalArgumentException.
            mAdapter.startLeScan(new UUID[] { UUID.fromString(serviceUUID) }, listener);
        }
    }

    /**
     * 停止扫描蓝牙设备
     *
     * @param listener 扫描回调
     */
    public void stopFind(BluetoothAdapter.LeScanCallback listener) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("stopFind.(Landroid/bluetooth/BluetoothAdapter$LeScanCallback;)V", new Object[] { this, listener });
            return;
        }
        if (mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mAdapter.stopLeScan(listener);
        }
    }
}
