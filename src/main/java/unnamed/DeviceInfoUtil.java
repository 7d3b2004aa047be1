package unnamed;

import android.os.Build;

/** The device's Android version, as the mail pages ask for it. */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
