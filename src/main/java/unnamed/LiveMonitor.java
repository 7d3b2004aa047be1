package unnamed;

import java.util.Map;

/** Reports a failure of the live push (code, message and its details) to the live log. */
public final class LiveMonitor {

    private LiveMonitor() {
    }

    public static void reportError(int code, String message, Map<String, String> args) {
        LiveLogger.log("live", "error", StringUtils.concat(String.valueOf(code), " ", message, " ", String.valueOf(args)));
    }
}
