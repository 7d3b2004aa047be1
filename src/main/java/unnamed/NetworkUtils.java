package unnamed;

/**
 * Network state checks; the checks themselves live in {@link DisplayUtils}.
 */
public class NetworkUtils extends DisplayUtils {

    protected NetworkUtils() {
    }

    /**
     * Whether the app's context currently has a connected network.
     */
    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }
}
