package unnamed;

import android.app.Application;

/**
 * Switches recording of the long-connection (LWP) request log, which the in-app log viewer shows
 * (see {@link LogHelper}), on and off.
 */
public class LwpLogHelper {

    public static final String CHANNEL = "lwplog";

    private LwpLogHelper() {
    }

    /** Starts recording the LWP request log of this process. */
    public static void start(Application application) {
        LogHelper.setEnabled(CHANNEL, true);
    }

    public static void setEnabled(String channel, boolean enabled) {
        LogHelper.setEnabled(channel, enabled);
    }

    public static boolean isEnabled() {
        return LogHelper.isEnabled(CHANNEL);
    }
}
