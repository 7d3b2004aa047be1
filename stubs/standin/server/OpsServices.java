// Server stand-in: the operations services of the app's long-connection server, with state in
// memory: remote repair signals ("scene knife") pushed to a user and the reports the app sends
// back about them, and the statistics events the app uploads. Registered from LwpServer's static
// block.
package standin.server;

import com.alibaba.android.rimet.sceneknife.service.CallbackRequest;
import com.alibaba.android.rimet.sceneknife.service.LwpCommonResponse;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatLogsParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatResponse;
import com.alibaba.wukong.auth.impl.CommandModel;
import com.google.gson.JsonObject;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * sendSignal pushes a signal (task id, code, JSON data, expiry) to a user as the "scene_knife"
 * command on "/s/cmd"; PushConfigCallback/callback stores each report the app sends for a
 * task it holds (receive_ack on arrival, execute_ok or execute_fail after running), by task id.
 * DataPlatform/processLogData stores the statistics events (Seer logs) the app uploads in batches.
 */
public final class OpsServices {

    /** How long a pushed signal stays valid, in milliseconds. */
    public static final long SIGNAL_TTL_MILLIS = 10 * 60 * 1000;

    /** A report the app sent about a signal. */
    public static final class SignalReport {
        public final long uid;
        public final String status;
        public final Map<String, String> params;

        SignalReport(long uid, String status, Map<String, String> params) {
            this.uid = uid;
            this.status = status;
            this.params = params;
        }
    }

    private static final Object LOCK = new Object();
    /** Signals sent: task id to the user it went to. */
    private static final Map<String, Long> tasks = new LinkedHashMap<>();
    private static final Map<String, List<SignalReport>> reports = new LinkedHashMap<>();
    private static long nextTask = 1;
    /** Statistics events uploaded, by the uploading user, in order of arrival. */
    private static final Map<Long, List<DataPlatLogsParams>> events = new LinkedHashMap<>();

    private OpsServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/PushConfigCallback/callback", (uid, req, cast) -> {
            CallbackRequest in = (CallbackRequest) LwpServer.args(cast, req, CallbackRequest.class)[0];
            LwpCommonResponse out = new LwpCommonResponse();
            synchronized (LOCK) {
                Long owner = in == null || in.task_id == null ? null : tasks.get(in.task_id);
                if (owner == null || owner != uid || in.status == null) {
                    return LwpServer.error(req, cast, 400, "400", "no such task for this user");
                }
                reports.computeIfAbsent(in.task_id, k -> new ArrayList<>())
                        .add(new SignalReport(uid, in.status, in.paramMap));
            }
            out.code = 200;
            out.message = "ok";
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/DataPlatform/processLogData", (uid, req, cast) -> {
            DataPlatParams in = (DataPlatParams) LwpServer.args(cast, req, DataPlatParams.class)[0];
            DataPlatResponse out = new DataPlatResponse();
            if (in == null || in.logs == null || in.logs.isEmpty()) {
                out.code = 400;
                return LwpServer.ok(req, cast, out);
            }
            synchronized (LOCK) {
                events.computeIfAbsent(uid, k -> new ArrayList<>()).addAll(in.logs);
            }
            out.code = 200;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                events.clear();
                tasks.clear();
                reports.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Pushes a repair signal with the given code and data (JSON object text, or null) to every
     * connection of the user; returns its task id.
     */
    public static String sendSignal(long uid, String code, String data) {
        String taskId;
        synchronized (LOCK) {
            taskId = "task-" + nextTask++ + "-" + LwpServer.hex(4);
            tasks.put(taskId, uid);
        }
        JsonObject signal = new JsonObject();
        signal.addProperty("taskId", taskId);
        signal.addProperty("code", code);
        signal.addProperty("data", data == null ? "" : data);
        signal.addProperty("sceneType", "type_signal");
        signal.addProperty("expireTime", System.currentTimeMillis() + SIGNAL_TTL_MILLIS);
        CommandModel command = new CommandModel();
        command.name = "scene_knife";
        command.params = signal.toString();
        try {
            LwpServer.pushTo(uid, "/s/cmd", CastFactory.getCast("p").cast(command, false));
        } catch (Exception e) {
            throw new IllegalStateException("signal not encoded", e);
        }
        return taskId;
    }

    /** The statuses the app reported for a task, in order of arrival. */
    public static List<String> reportedStatuses(String taskId) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (SignalReport r : reports.getOrDefault(taskId, new ArrayList<>())) {
                out.add(r.status);
            }
        }
        return out;
    }

    /** The reports the app sent for a task. */
    public static List<SignalReport> reports(String taskId) {
        synchronized (LOCK) {
            return new ArrayList<>(reports.getOrDefault(taskId, new ArrayList<>()));
        }
    }

    /** The statistics events the user's app uploaded, in order of arrival. */
    public static List<DataPlatLogsParams> events(long uid) {
        synchronized (LOCK) {
            return new ArrayList<>(events.getOrDefault(uid, new ArrayList<>()));
        }
    }
}
