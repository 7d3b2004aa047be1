/*
 * Makes one static check against the system connectivity service: a missing context, service or
 * active network gives false, and so does any RuntimeException on the way.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Decides whether client logs may be uploaded now: only over a connected, unmetered network.
 */
public class LogUploadPolicy {

    private LogUploadPolicy() {
    }

    public static boolean isUploadAllowed(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is connected but metered, such as mobile data, still gives false.
            return info != null && info.isConnected() && !cm.isActiveNetworkMetered();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
