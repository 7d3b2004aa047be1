package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Facts about the device. As the answer of DeviceIService.getDeviceInfo it is also what the server
 * knows of a smart device (the fields of {@link BeaconInfo}).
 */
public class DeviceInfo extends BeaconInfo {

    private DeviceInfo() {
    }

    /** Total RAM in bytes, 0 when unknown. */
    public static long getTotalMemory(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
