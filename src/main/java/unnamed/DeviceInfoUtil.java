package unnamed;

import android.os.Build;

/** The device's Android version, as the mail pages ask for it. */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(android.content.Context context) {
        android.net.ConnectivityManager cm = context == null ? null
                : (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
