// Server stand-in: more of the ding part's calls (IDLDingService list status, under /r/Adaptor/)
// on the long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import unnamed.DingReceiverListModel;
import unnamed.DingUnreadCountModel;
import unnamed.RemindAgainModel;
import unnamed.RemindAgainResultModel;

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
 * <li>IDLDing/listDingReceivers(dingId, direct, offset, count, status): a page of the ding's
 * receivers that have not confirmed it (status 0) or have (1, 2), for its sender and receivers;
 * for the check-in lists of a meeting (direct {@link #CHECK_IN_LIST}) those not checked in (0) or
 * checked in (1).</li>
 * <li>IDLDing/getDingRelatedUids(dingId): everyone the ding concerns (sender, receivers, CCs),
 * for its sender and receivers.</li>
 * <li>IDLDing/sendDingAgainV2(request): the sender reminds receivers again that have not
 * confirmed; the same receiver can be reminded again only {@link #REMIND_AGAIN_GAP_MS} later.
 * Answers when the next reminder may be sent.</li>
 * <li>IDLDing/getDingUnreadCountModel(): how many received dings the caller has not confirmed
 * (in his normal list) and how many comments of others on his dings came after he last read
 * them all.</li>
 * </ul>
 * DingServices' ding list gives each ding with the caller's status and leaves out cleared ones.
 */
public final class DingMoreServices {

    public static final int NORMAL = 0;
    public static final int DELETED = 1;
    public static final int CLEARED = 2;
    /** The list direction of a meeting's check-in lists (status 1 checked in, 0 not yet). */
    public static final int CHECK_IN_LIST = 3;
    /** How long after reminding a receiver again the next reminder may go. */
    public static final long REMIND_AGAIN_GAP_MS = 60_000L;

    private static final Object LOCK = new Object();
    /** "uid|dingId" to the user's status of the ding (absent: normal). */
    private static final Map<String, Integer> statuses = new LinkedHashMap<>();
    /** "dingId|uid" to when the receiver was last reminded again. */
    private static final Map<String, Long> remindedAt = new LinkedHashMap<>();

    private DingMoreServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                statuses.clear();
                remindedAt.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/listDingReceivers", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class, Integer.class, Integer.class, Integer.class);
            boolean withStatus = a[4] != null && (Integer) a[4] != 0;
            List<Long> all = a[0] == null ? null : a[1] != null && (Integer) a[1] == CHECK_IN_LIST
                    ? DingServices.receiversByCheckIn((Long) a[0], uid, withStatus)
                    : DingServices.receiversByConfirmation((Long) a[0], uid, withStatus);
            if (all == null) {
                return LwpServer.error(req, cast, 400, "431001", "no such ding");
            }
            int offset = a[2] == null ? 0 : Math.max(0, (Integer) a[2]);
            int count = a[3] == null || (Integer) a[3] <= 0 ? 50 : (Integer) a[3];
            DingReceiverListModel out = new DingReceiverListModel();
            out.receiverUids = new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + count, all.size())));
            out.lastReceiverId = offset + out.receiverUids.size();
            out.hasMore = offset + count < all.size();
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/getDingRelatedUids", (uid, req, cast) -> {
            Long dingId = (Long) LwpServer.args(cast, req, Long.class)[0];
            List<Long> all = dingId == null ? null : DingServices.relatedUids(dingId, uid);
            if (all == null) {
                return LwpServer.error(req, cast, 400, "431001", "no such ding");
            }
            return LwpServer.ok(req, cast, all);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/sendDingAgainV2", (uid, req, cast) -> {
            RemindAgainModel in = (RemindAgainModel) LwpServer.args(cast, req, RemindAgainModel.class)[0];
            if (in == null || in.dingId == null || DingServices.senderOf(in.dingId) != uid) {
                return LwpServer.error(req, cast, 400, "431001", "only the sender reminds again");
            }
            List<Long> waiting = DingServices.receiversByConfirmation(in.dingId, uid, false);
            long now = System.currentTimeMillis();
            synchronized (LOCK) {
                for (Long r : in.userIds == null ? new ArrayList<Long>() : in.userIds) {
                    Long last = remindedAt.get(in.dingId + "|" + r);
                    if (last != null && now - last < REMIND_AGAIN_GAP_MS) {
                        return LwpServer.error(req, cast, 400, "431020", "reminded again too soon");
                    }
                }
                for (Long r : in.userIds == null ? new ArrayList<Long>() : in.userIds) {
                    if (waiting.contains(r)) {
                        remindedAt.put(in.dingId + "|" + r, now);
                    }
                }
            }
            RemindAgainResultModel out = new RemindAgainResultModel();
            out.nextRemindTime = now + REMIND_AGAIN_GAP_MS;
            return LwpServer.ok(req, cast, out);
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
        LwpServer.serve("/r/Adaptor/IDLDing/getDingUnreadCountModel", (uid, req, cast) -> {
            int[] counts = DingServices.unreadCounts(uid);
            DingUnreadCountModel out = new DingUnreadCountModel();
            out.unreadDingCount = counts[0];
            out.unreadCommentCount = counts[1];
            return LwpServer.ok(req, cast, out);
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

    /** The receivers of the ding that were reminded again. */
    public static List<Long> remindedAgain(long dingId) {
        List<Long> out = new ArrayList<>();
        synchronized (LOCK) {
            for (String key : remindedAt.keySet()) {
                if (key.startsWith(dingId + "|")) {
                    out.add(Long.parseLong(key.substring(key.indexOf('|') + 1)));
                }
            }
        }
        return out;
    }
}
