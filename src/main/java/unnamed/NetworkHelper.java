package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The type of the network the device is on, as the video conference hands it to its presenter:
 * a ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE...), or -1 with none connected.
 */
public final class NetworkHelper {

    private static ConnectivityManager connectivity;

    private NetworkHelper() {
    }

    public static void init() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public static int getNetworkType() {
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
