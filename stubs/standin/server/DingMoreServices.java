// Server stand-in: more of the ding part's calls (IDLDingService list status, under /r/Adaptor/)
// on the long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where each ding stands in each user's own lists: normal (0), in the recycle bin (1) or cleared
 * for good (2). A ding's status is the user's own; the sender and the other receivers keep theirs.
 * <ul>
 * <li>IDLDing/changeDingStatus(dingId, status): the caller moves one of his dings.</li>
 * <li>IDLDing/changeDingStatusInBatch(dingIds, status, oriStatus): the caller moves those of the
 * dings that stand at {@code oriStatus} (all of them when it is null).</li>
 * <li>IDLDing/clearDeletedDingList(): every ding in the caller's bin is cleared.</li>
 * </ul>
 * DingServices' ding list gives each ding with the caller's status and leaves out cleared ones.
 */
public final class DingMoreServices {

    public static final int NORMAL = 0;
    public static final int DELETED = 1;
    public static final int CLEARED = 2;

    private static final Object LOCK = new Object();
    /** "uid|dingId" to the user's status of the ding (absent: normal). */
    private static final Map<String, Integer> statuses = new LinkedHashMap<>();

    private DingMoreServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                statuses.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/changeDingStatus", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            Long dingId = (Long) a[0];
            Integer status = (Integer) a[1];
            if (dingId == null || status == null || !DingServices.concerns(dingId, uid)) {
                return LwpServer.error(req, cast, 400, "DING_NOT_FOUND", "no such ding");
            }
            setStatus(uid, dingId, status);
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/changeDingStatusInBatch", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, List.class, Integer.class, Integer.class);
            Integer status = (Integer) a[1];
            Integer from = (Integer) a[2];
            if (a[0] == null || status == null) {
                return LwpServer.error(req, cast, 400, "PARAM_ERROR", "no dings or status");
            }
            for (Object o : (List<?>) a[0]) {
                long dingId = ((Number) o).longValue();
                if (DingServices.concerns(dingId, uid) && (from == null || status(uid, dingId) == from)) {
                    setStatus(uid, dingId, status);
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/clearDeletedDingList", (uid, req, cast) -> {
            synchronized (LOCK) {
                for (Map.Entry<String, Integer> e : statuses.entrySet()) {
                    if (e.getKey().startsWith(uid + "|") && e.getValue() == DELETED) {
                        e.setValue(CLEARED);
                    }
                }
            }
            return LwpServer.ok(req, cast, null);
        });
    }

    /** The user's status of the ding. */
    public static int status(long uid, long dingId) {
        synchronized (LOCK) {
            Integer s = statuses.get(uid + "|" + dingId);
            return s == null ? NORMAL : s;
        }
    }

    /** Moves the ding in the user's lists (as the user did on another device). */
    public static void setStatus(long uid, long dingId, int status) {
        synchronized (LOCK) {
            statuses.put(uid + "|" + dingId, status);
        }
    }

    /** The ids of the user's dings that stand at {@code status}, of those given. */
    public static List<Long> withStatus(long uid, int status, long... dingIds) {
        List<Long> out = new ArrayList<>();
        for (long id : dingIds) {
            if (status(uid, id) == status) {
                out.add(id);
            }
        }
        return out;
    }
}
