// Server stand-in: the log and diagnosis services of the app's long-connection server, with state
// in memory: the addresses of the trace archives the app uploaded and announces to the server.
// Registered from LwpServer's static block.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FireeyeLogI/sendUrl: after the app uploaded a trace archive (through the file upload service) it
 * sends the archive's address; the stand-in files it as the caller's trace.
 */
public final class TraceServices {

    private static final Object LOCK = new Object();
    private static final Map<Long, List<String>> traceUrls = new LinkedHashMap<>();

    private TraceServices() {
    }

    static void register() {
        LwpServer.serve("/r/FireeyeLogI/sendUrl", (uid, req, cast) -> {
            String url = (String) LwpServer.args(cast, req, String.class)[0];
            if (url == null || url.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "no url");
            }
            synchronized (LOCK) {
                traceUrls.computeIfAbsent(uid, k -> new ArrayList<>()).add(url);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                traceUrls.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** The trace addresses the user's app announced, in order of arrival. */
    public static List<String> traceUrls(long uid) {
        synchronized (LOCK) {
            return new ArrayList<>(traceUrls.getOrDefault(uid, new ArrayList<>()));
        }
    }
}
