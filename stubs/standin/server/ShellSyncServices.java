// Server stand-in: the pending-work count service of the app's long-connection server that the
// system account's sync adapter asks, with state in memory: each user's pending OA tasks per
// organization. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.rimet.biz.idl.model.UndoModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IDLOnebox/getUserUndoCount answers the caller's pending OA tasks (UndoModel: the total, the
 * count per organization and when they last changed); a user with none gets a total of 0.
 */
public final class ShellSyncServices {

    private static final Object LOCK = new Object();
    /** Pending tasks per organization, by uid. */
    private static final Map<Long, Map<Long, Integer>> undo = new HashMap<>();
    private static final Map<Long, Long> modified = new HashMap<>();

    private ShellSyncServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/IDLOnebox/getUserUndoCount", (uid, req, cast) -> {
            UndoModel out = new UndoModel();
            synchronized (LOCK) {
                Map<Long, Integer> counts = undo.get(uid);
                out.corpUndoCount = counts == null ? new LinkedHashMap<>() : new LinkedHashMap<>(counts);
                int total = 0;
                for (int n : out.corpUndoCount.values()) {
                    total += n;
                }
                out.totalUndoCount = total;
                out.modifyTime = modified.getOrDefault(uid, 0L);
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                undo.clear();
                modified.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** The user has count pending OA tasks in the organization (an OA app added or closed some). */
    public static void setUndo(long uid, long orgId, int count) {
        synchronized (LOCK) {
            undo.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(orgId, count);
            modified.put(uid, System.currentTimeMillis());
        }
    }
}
