// Server stand-in: the performance monitor log intake of the app's long-connection server, with
// state in memory: the batches of monitor points (connect, ping, per-URI traffic...) the app's
// statistics (Seer) upload. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatResponse;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceLogs;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PerformanceLog/processPerformanceLog stores each batch of monitor points the app uploads (module,
 * point and measured values), by the uploading user; an upload without logs is answered code 400.
 */
public final class GatewayServices {

    private static final Object LOCK = new Object();
    /** Monitor batches uploaded, by the uploading user, in order of arrival. */
    private static final Map<Long, List<PerformanceLogs>> logs = new LinkedHashMap<>();

    private GatewayServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/PerformanceLog/processPerformanceLog", (uid, req, cast) -> {
            PerformanceParams in = (PerformanceParams) LwpServer.args(cast, req, PerformanceParams.class)[0];
            DataPlatResponse out = new DataPlatResponse();
            if (in == null || in.logs == null || in.logs.isEmpty()) {
                out.code = 400;
                return LwpServer.ok(req, cast, out);
            }
            synchronized (LOCK) {
                logs.computeIfAbsent(uid, k -> new ArrayList<>()).addAll(in.logs);
            }
            out.code = 200;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                logs.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** The monitor batches the user uploaded for a point (such as "connect" or "request"). */
    public static List<PerformanceLogs> performanceLogs(long uid, String point) {
        List<PerformanceLogs> out = new ArrayList<>();
        synchronized (LOCK) {
            for (PerformanceLogs l : logs.getOrDefault(uid, new ArrayList<>())) {
                if (point == null || point.equals(l.point)) {
                    out.add(l);
                }
            }
        }
        return out;
    }
}
