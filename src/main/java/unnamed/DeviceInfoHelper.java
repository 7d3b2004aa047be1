package unnamed;

import android.os.Build;

/**
 * Environment values for the config SDK: system name, app and OS versions, the clock.
 */
public class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    public static String system(Object environment) {
        return "Android";
    }

    public static String version(Object environment) {
        return DisplayUtils.getAppVersion(null);
    }

    public static String osVersion(Object environment) {
        return Build.VERSION.RELEASE;
    }

    public static long currentTimeStamp(Object environment) {
        return System.currentTimeMillis();
    }
}
