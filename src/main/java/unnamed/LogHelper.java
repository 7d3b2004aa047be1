package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Log lines of the user module, and the in-app request log shown by the debug log viewer: each
 * kept entry is "url!@#code!@#time!@#jsApiFlag!@#content", newest last, at most
 * {@link #MAX_ENTRIES}. Recording for a channel (e.g. "lwplog") can be switched off while the
 * viewer is open.
 */
public class LogHelper {

    public static final int MAX_ENTRIES = 500;

    static final String SEPARATOR = "!@#";

    private static final ArrayList<String> LOGS = new ArrayList<>();

    private static final Map<String, Boolean> ENABLED = new HashMap<>();

    private LogHelper() {
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag == null ? "LogHelper" : tag, UserTrace.format(format, args));
    }

    public static synchronized void setEnabled(String channel, boolean enabled) {
        ENABLED.put(channel, enabled);
    }

    public static synchronized boolean isEnabled(String channel) {
        Boolean enabled = ENABLED.get(channel);
        return enabled == null || enabled;
    }

    /** Keeps one request log entry of the channel when recording for it is on. */
    public static synchronized void record(String channel, String url, String code, String jsApiFlag, String content) {
        if (!isEnabled(channel)) {
            return;
        }
        String entry = String.valueOf(url) + SEPARATOR + code + SEPARATOR + System.currentTimeMillis()
                + SEPARATOR + jsApiFlag + SEPARATOR + content;
        LOGS.add(entry);
        while (LOGS.size() > MAX_ENTRIES) {
            LOGS.remove(0);
        }
    }

    /** A copy of the kept entries, oldest first. */
    public static synchronized ArrayList<String> getLogs() {
        return new ArrayList<>(LOGS);
    }
}
