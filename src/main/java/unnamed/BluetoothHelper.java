package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's Bluetooth adapter as the device bind page uses it: its state, switching it on, a
 * low-energy scan that remembers the devices seen, and a device by its MAC address.
 */
public class BluetoothHelper {

    private static final String TAG = "BluetoothHelper";

    public final BluetoothAdapter bluetoothAdapter;
    private final Context context;
    private final Map<String, BluetoothDevice> seen = new LinkedHashMap<>();
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result == null ? null : result.getDevice();
            if (device != null && device.getAddress() != null) {
                synchronized (seen) {
                    seen.put(device.getAddress().toUpperCase(), device);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            AppLogger2.log("door", TAG, "ble scan failed: " + errorCode);
        }
    };

    public BluetoothHelper(Context context) {
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /** One of BluetoothAdapter.STATE_*; STATE_OFF without an adapter. */
    public int getBluetoothState() {
        return bluetoothAdapter == null ? BluetoothAdapter.STATE_OFF : bluetoothAdapter.getState();
    }

    /** Switches the adapter on when it is off, else starts a low-energy scan. */
    public void startScan() {
        if (bluetoothAdapter == null) {
            return;
        }
        try {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                return;
            }
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null && !scanning) {
                scanner.startScan(scanCallback);
                scanning = true;
            }
        } catch (SecurityException e) {
            AppLogger2.log("door", TAG, "no bluetooth permission: " + e.getMessage());
        }
    }

    public void stopScan() {
        if (bluetoothAdapter == null || !scanning) {
            return;
        }
        try {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        } catch (SecurityException e) {
            AppLogger2.log("door", TAG, "no bluetooth permission: " + e.getMessage());
        }
        scanning = false;
    }

    /** The device of this MAC address: one the scan saw, else the adapter's handle of it; null for a bad address. */
    public BluetoothDevice getDevice(String mac) {
        if (bluetoothAdapter == null || mac == null) {
            return null;
        }
        String key = mac.toUpperCase();
        synchronized (seen) {
            BluetoothDevice device = seen.get(key);
            if (device != null) {
                return device;
            }
        }
        if (!BluetoothAdapter.checkBluetoothAddress(key)) {
            return null;
        }
        return bluetoothAdapter.getRemoteDevice(key);
    }
}
