package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;

/**
 * The Bluetooth side of the door beacon service: the Doraemon BLUETOOTH artifact that scans, and
 * whether Bluetooth is on.
 */
public class BeaconController {
    public final Context context;
    public BluetoothMagician magician;

    public BeaconController(Context context) {
        this.context = context;
        try {
            this.magician = (BluetoothMagician) Doraemon.getArtifact("BLUETOOTH");
        } catch (Exception e) {
            this.magician = null;
        }
    }

    public boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** Restarts the scan in its quick mode, so nearby beacons show again at once. */
    public void refreshScan() {
        if (magician != null) {
            magician.switchScanMode(BluetoothMagician.ScanPeriod.ScanMode.HIGH);
        }
    }
}
