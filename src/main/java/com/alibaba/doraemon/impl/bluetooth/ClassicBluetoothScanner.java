/*
 * Runs one shared classic discovery for many listeners and registers a broadcast receiver while it
 * runs. startFind adds a listener and starts discovery unless one is already going. finish reports
 * the end to every listener and clears them. stopScan drops one listener and cancels discovery
 * only when none are left. startFind, stopScan and the finish step in the receiver are
 * synchronized on the scanner.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.bluetooth.BluetoothScanListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Classic Bluetooth discovery through BluetoothAdapter.startDiscovery. Every listener is told of
 * each device found and of the end of the discovery, after which it is dropped.
 */
public class ClassicBluetoothScanner {
    private static final String TAG = "ClassicBluetoothScanner";

    /**
     * Copy-on-write list, so the receiver can iterate it while listeners are added or removed.
     */
    private final List<BluetoothScanListener> mListeners = new CopyOnWriteArrayList<BluetoothScanListener>();
    /**
     * Non-null only while registered; registerReceiver checks it, so a second start does not
     * register twice.
     */
    private BroadcastReceiver mReceiver;

    public ClassicBluetoothScanner() {
    }

    public synchronized void startFind(BluetoothScanListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            // No radio or radio off: the scan ends at once with nothing found.
            if (listener != null) {
                // The listener is not added here, so later broadcasts never reach it.
                listener.onScanFinished();
            }
            return;
        }
        // A listener added twice is held once, so it gets each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        registerReceiver();
        try {
            // A discovery already running is joined, not restarted. A failed start ends the scan
            // for every listener, not only this one.
            if (!adapter.isDiscovering() && !adapter.startDiscovery()) {
                DoraemonLog.outLogError(TAG, "startDiscovery failed");
                finish();
            }
        } catch (SecurityException e) {
            DoraemonLog.outLogError(TAG, "startDiscovery denied: " + e.getMessage());
            finish();
        }
    }

    /**
     * A removed listener gets no onScanFinished. Discovery is cancelled and the receiver dropped
     * only when the last listener leaves.
     */
    public synchronized void stopScan(BluetoothScanListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            try {
                if (adapter != null && adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }
            } catch (SecurityException e) {
                DoraemonLog.outLogError(TAG, "cancelDiscovery denied: " + e.getMessage());
            }
            unregisterReceiver();
        }
    }

    private void registerReceiver() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The RSSI is Short.MIN_VALUE when the broadcast carries none.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null) {
                        for (BluetoothScanListener listener : mListeners) {
                            listener.onDeviceFound(device, rssi);
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // finish clears the shared list and receiver, so it takes the same lock as
                    // startFind and stopScan.
                    synchronized (ClassicBluetoothScanner.this) {
                        finish();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        try {
            Doraemon.getContext().registerReceiver(mReceiver, filter);
        } catch (Throwable e) {
            DoraemonLog.outLogError(TAG, "register receiver error " + e.getMessage());
            mReceiver = null;
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            try {
                Doraemon.getContext().unregisterReceiver(mReceiver);
            } catch (Throwable e) {
                DoraemonLog.outLogError(TAG, "unregister receiver error " + e.getMessage());
            }
            mReceiver = null;
        }
    }

    /**
     * Listeners are told before the list is cleared. Unregistering lets the next startFind
     * register a new receiver.
     */
    private void finish() {
        for (BluetoothScanListener listener : mListeners) {
            listener.onScanFinished();
        }
        mListeners.clear();
        unregisterReceiver();
    }
}
