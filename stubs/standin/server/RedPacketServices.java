// Server stand-in: picking red packets (Adaptor/RedEnvelopPickI: the pick status of a cluster and
// the pick itself) on the long-connection server, with state in memory. Registered from LwpServer's
// static block.
package standin.server;

import unnamed.PickResult;
import unnamed.RedPacketsClusterDetailIDL;
import unnamed.RedPacketsClusterIDL;
import unnamed.RedPacketsFlowIDL;
import unnamed.SentClusterListResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The red-packet pick server. A cluster (one red packet a user sent) holds its total amount, the
 * number of shares and its type (0 random shares, 1 equal shares, 2 one equal share for each chosen member); users pick one share each.
 * <ul>
 * <li>RedEnvelopPickI/checkRedEnvelopClusterPickingStatus(sender, clusterId): the caller's pick
 * status of the cluster: 0 may pick, 1 picked (with the amount got), 2 all shares gone,
 * 3 expired.</li>
 * <li>RedEnvelopPickI/pickRedEnvelopCluster(sender, clusterId) and pickRedEnvelopClusterV2: the
 * caller takes a share while status 0 (an equal share, or a random part of what is left, the last
 * share takes the rest); answers the new status, else the status as it stands.</li>
 * <li>RedEnvelopQueryI/queryRedEnvelopClusterByPage(sender, clusterId, cursor, size, lastFlowId)
 * (the arguments as the detail page passes them) and queryRedEnvelopCluster(sender, clusterId,
 * offset, limit): the cluster with a page of its picks, in pick order, after the given flow.</li>
 * <li>RedEnvelopQueryI/querySentRedEnvelopClusters(type, offset, limit): a page of the packets
 * the caller sent, newest first, with their count and sum; deleteSendedRedEnvelopCluster(clusterId)
 * takes one off the caller's list (1 when removed, else 0).</li>
 * </ul>
 */
public final class RedPacketServices {

    public static final int STATUS_CAN_PICK = 0;
    public static final int STATUS_PICKED = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_EXPIRED = 3;

    private static final Object LOCK = new Object();
    private static final Map<String, Cluster> clusters = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextId = 1;

    /** One red packet as the server keeps it. */
    static final class Cluster {
        final String id;
        final long sender;
        final int type;
        final BigDecimal amount;
        final int size;
        final String congratulations;
        final long createTime = System.currentTimeMillis();
        boolean expired;
        /** The sender took it off the sent list. */
        boolean deletedBySender;
        long pickDoneTime;
        /** Who picked, in order, and what each got. */
        final Map<Long, BigDecimal> picks = new LinkedHashMap<>();
        final Map<Long, Long> pickTimes = new LinkedHashMap<>();

        Cluster(String id, long sender, int type, BigDecimal amount, int size, String congratulations) {
            this.id = id;
            this.sender = sender;
            this.type = type;
            this.amount = amount;
            this.size = size;
            this.congratulations = congratulations;
        }

        int statusOf(long uid) {
            if (picks.containsKey(uid)) {
                return STATUS_PICKED;
            }
            if (expired) {
                return STATUS_EXPIRED;
            }
            return picks.size() >= size ? STATUS_DONE : STATUS_CAN_PICK;
        }

        BigDecimal left() {
            BigDecimal left = amount;
            for (BigDecimal got : picks.values()) {
                left = left.subtract(got);
            }
            return left;
        }
    }

    private RedPacketServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                clusters.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/RedEnvelopPickI/checkRedEnvelopClusterPickingStatus", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class);
            synchronized (LOCK) {
                Cluster c = find(a[0], a[1]);
                if (c == null) {
                    return LwpServer.error(req, cast, 400, "440001", "红包不存在");
                }
                return LwpServer.ok(req, cast, result(c, uid));
            }
        });
        LwpServer.Service pick = (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class);
            synchronized (LOCK) {
                Cluster c = find(a[0], a[1]);
                if (c == null) {
                    return LwpServer.error(req, cast, 400, "440001", "红包不存在");
                }
                pick(uid, c.id);
                return LwpServer.ok(req, cast, result(c, uid));
            }
        };
        LwpServer.serve("/r/Adaptor/RedEnvelopPickI/pickRedEnvelopCluster", pick);
        LwpServer.serve("/r/Adaptor/RedEnvelopPickI/pickRedEnvelopClusterV2", pick);
        LwpServer.serve("/r/Adaptor/RedEnvelopQueryI/queryRedEnvelopClusterByPage", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class, Long.class, Integer.class, Integer.class);
            synchronized (LOCK) {
                Cluster c = find(a[0], a[1]);
                if (c == null) {
                    return LwpServer.error(req, cast, 400, "440001", "红包不存在");
                }
                int size = a[3] == null ? 20 : (Integer) a[3];
                return LwpServer.ok(req, cast, detail(c, uid, a[4] == null ? 0 : (Integer) a[4], size));
            }
        });
        LwpServer.serve("/r/Adaptor/RedEnvelopQueryI/queryRedEnvelopCluster", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class, Integer.class, Integer.class);
            synchronized (LOCK) {
                Cluster c = find(a[0], a[1]);
                if (c == null) {
                    return LwpServer.error(req, cast, 400, "440001", "红包不存在");
                }
                int limit = a[3] == null ? 20 : (Integer) a[3];
                return LwpServer.ok(req, cast, detail(c, uid, a[2] == null ? 0 : (Integer) a[2], limit));
            }
        });
        LwpServer.serve("/r/Adaptor/RedEnvelopQueryI/querySentRedEnvelopClusters", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Integer.class, Integer.class, Integer.class);
            int offset = a[1] == null ? 0 : Math.max(0, (Integer) a[1]);
            int limit = a[2] == null ? 20 : Math.max(0, (Integer) a[2]);
            SentClusterListResult result = new SentClusterListResult();
            synchronized (LOCK) {
                List<Cluster> sent = new ArrayList<>();
                BigDecimal sum = BigDecimal.ZERO;
                for (Cluster c : clusters.values()) {
                    if (c.sender == uid && !c.deletedBySender) {
                        sent.add(0, c);
                        sum = sum.add(c.amount);
                    }
                }
                result.sentList = new ArrayList<>();
                for (int i = offset; i < sent.size() && result.sentList.size() < limit; i++) {
                    result.sentList.add(cluster(sent.get(i)));
                }
                result.year = Calendar.getInstance().get(Calendar.YEAR);
                result.totalRedEnvelopCluster = sent.size();
                result.totalRedEnvelop = sent.size();
                result.totalAmount = sum.toPlainString();
            }
            return LwpServer.ok(req, cast, result);
        });
        LwpServer.serve("/r/Adaptor/RedEnvelopQueryI/deleteSendedRedEnvelopCluster", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class);
            synchronized (LOCK) {
                Cluster c = a[0] == null ? null : clusters.get(a[0]);
                if (c == null || c.sender != uid || c.deletedBySender) {
                    return LwpServer.ok(req, cast, 0);
                }
                c.deletedBySender = true;
                return LwpServer.ok(req, cast, 1);
            }
        });
    }

    private static Cluster find(Object sender, Object clusterId) {
        Cluster c = clusterId == null ? null : clusters.get(clusterId);
        return c != null && sender != null && c.sender == (Long) sender ? c : null;
    }

    /** The next share: equal parts, or a random part of what is left (at least 0.01 for each share to come). */
    private static BigDecimal share(Cluster c) {
        int remaining = c.size - c.picks.size();
        BigDecimal left = c.left();
        if (remaining <= 1) {
            return left;
        }
        if (c.type == 1 || c.type == 2) {
            return c.amount.divide(BigDecimal.valueOf(c.size), 2, RoundingMode.DOWN);
        }
        long leftCents = left.movePointRight(2).longValueExact();
        long max = Math.max(1, leftCents - (remaining - 1));
        long cents = 1 + (long) (random.nextDouble() * Math.min(max, 2 * leftCents / remaining));
        return BigDecimal.valueOf(Math.min(cents, max), 2);
    }

    private static PickResult result(Cluster c, long uid) {
        PickResult r = new PickResult();
        r.pickStatus = c.statusOf(uid);
        BigDecimal got = c.picks.get(uid);
        r.curUserAmount = got == null ? null : got.toPlainString();
        r.detail = detail(c, uid, 0, Integer.MAX_VALUE);
        r.redEnvelopCluster = r.detail.redEnvelopCluster;
        return r;
    }

    /** The cluster with its picks after flow {@code afterFlowId} (flows are numbered from 1 in pick order), at most {@code limit}. */
    private static RedPacketsClusterDetailIDL detail(Cluster c, long uid, int afterFlowId, int limit) {
        RedPacketsClusterDetailIDL detail = new RedPacketsClusterDetailIDL();
        detail.redEnvelopCluster = cluster(c);
        detail.redPacketsFlows = new ArrayList<>();
        int flowId = 1;
        for (Map.Entry<Long, BigDecimal> e : c.picks.entrySet()) {
            RedPacketsFlowIDL flow = new RedPacketsFlowIDL();
            flow.sender = c.sender;
            flow.clusterId = c.id;
            flow.flowId = flowId++;
            flow.receiver = e.getKey();
            flow.amount = e.getValue().toPlainString();
            flow.createTime = c.pickTimes.get(e.getKey());
            flow.modifyTime = flow.createTime;
            flow.status = 1;
            if (flow.flowId > afterFlowId && detail.redPacketsFlows.size() < limit) {
                detail.redPacketsFlows.add(flow);
            }
            if (e.getKey() == uid) {
                detail.pickedFlow = flow;
            }
        }
        if (c.pickDoneTime > 0) {
            detail.pickDoneTimeInSecond = (int) ((c.pickDoneTime - c.createTime) / 1000);
        }
        return detail;
    }

    private static RedPacketsClusterIDL cluster(Cluster c) {
        RedPacketsClusterIDL idl = new RedPacketsClusterIDL();
        idl.createTime = c.createTime;
        idl.sender = c.sender;
        idl.clusterId = c.id;
        idl.amount = c.amount.toPlainString();
        idl.size = c.size;
        idl.type = c.type;
        idl.count = c.picks.size();
        idl.status = c.expired ? STATUS_EXPIRED : (c.picks.size() >= c.size ? STATUS_DONE : 0);
        idl.congratulations = c.congratulations;
        idl.receivers = new ArrayList<>();
        if (c.pickDoneTime > 0) {
            idl.pickDoneTime = c.pickDoneTime;
        }
        return idl;
    }

    // ------------------------------------------------------------------ set-up and state for tests

    /**
     * A red packet {@code sender} sent (paid): {@code amount} yuan in {@code size} shares, type 0
     * random or 1 equal; its cluster id.
     */
    public static String addRedPacket(long sender, int type, String amount, int size, String congratulations) {
        synchronized (LOCK) {
            String id = "RP" + (nextId++);
            clusters.put(id, new Cluster(id, sender, type, new BigDecimal(amount), size, congratulations));
            return id;
        }
    }

    /** {@code uid} picks a share of the packet (as the pick call does); the amount got, or null when none was left. */
    public static String pick(long uid, String clusterId) {
        synchronized (LOCK) {
            Cluster c = clusters.get(clusterId);
            if (c.statusOf(uid) == STATUS_CAN_PICK) {
                c.picks.put(uid, share(c));
                c.pickTimes.put(uid, System.currentTimeMillis());
                WalletServices.addReceived(uid, c.sender, c.id, c.type, c.picks.get(uid).toPlainString());
                if (c.picks.size() >= c.size) {
                    c.pickDoneTime = System.currentTimeMillis();
                    if (c.type == 0 && c.size > 1) {
                        WalletServices.markLuck(java.util.Collections.max(c.picks.entrySet(), Map.Entry.comparingByValue()).getKey(), c.id);
                    }
                }
            }
            BigDecimal got = c.picks.get(uid);
            return got == null ? null : got.toPlainString();
        }
    }

    /** The cluster ids the sender still keeps in the sent list, oldest first. */
    public static List<String> sentClusters(long sender) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Cluster c : clusters.values()) {
                if (c.sender == sender && !c.deletedBySender) {
                    out.add(c.id);
                }
            }
        }
        return out;
    }

    /** The packet can no longer be picked (its time ran out). */
    public static void expire(String clusterId) {
        synchronized (LOCK) {
            clusters.get(clusterId).expired = true;
        }
    }

    /** A paid red packet under the id the send server gave it (RedPacketSendServices). */
    static void addPaid(String id, long sender, int type, String amount, int size, String congratulations) {
        synchronized (LOCK) {
            clusters.put(id, new Cluster(id, sender, type, new BigDecimal(amount), size, congratulations));
        }
    }

    static boolean exists(long sender, String clusterId) {
        synchronized (LOCK) {
            Cluster c = clusters.get(clusterId);
            return c != null && c.sender == sender;
        }
    }

    /** What the user got from all the packets the user picked. */
    static BigDecimal pickedTotal(long uid) {
        BigDecimal sum = BigDecimal.ZERO;
        synchronized (LOCK) {
            for (Cluster c : clusters.values()) {
                BigDecimal got = c.picks.get(uid);
                if (got != null) {
                    sum = sum.add(got);
                }
            }
        }
        return sum;
    }

    /** Who picked the packet, in order, and what each got (yuan, e.g. "2.50"). */
    public static Map<Long, String> picks(String clusterId) {
        Map<Long, String> out = new LinkedHashMap<>();
        synchronized (LOCK) {
            Cluster c = clusters.get(clusterId);
            if (c != null) {
                for (Map.Entry<Long, BigDecimal> e : c.picks.entrySet()) {
                    out.put(e.getKey(), e.getValue().toPlainString());
                }
            }
        }
        return out;
    }
}
