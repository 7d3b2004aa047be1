package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the phone can bind a device over Bluetooth low energy: it needs a Bluetooth adapter
 * and the BLE feature.
 */
public class DeviceSupportChecker {

    private DeviceSupportChecker() {
    }

    public static boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return BluetoothAdapter.getDefaultAdapter() != null;
    }
}
