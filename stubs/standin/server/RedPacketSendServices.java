// Server stand-in: sending red packets (Adaptor/RedEnvelopSendI/generateRedEnvelopClusterV2, a lucky-time
// packet's good time Adaptor/RedEnvelopQueryI/calGoodTime, the
// pay order's result Adaptor/DingPayI/queryAcquireResult, and the sender's balance
// Adaptor/BalanceI/queryBalance) on the long-connection server, with state in memory. Registered
// from LwpServer's static block. The pay channel is a host: an order is paid only when a test says
// the channel pays the sender's orders (channelPaysOrdersOf).
package standin.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AcquireResult;
import unnamed.BalanceResult;
import unnamed.RedPacketsClusterIDL;

/**
 * The red-packet send server. Sending makes a pay order for the packet (amount, shares, type,
 * greeting, conversation, receivers); the packet exists (can be picked, RedPacketServices) once
 * its order is paid.
 * <ul>
 * <li>RedEnvelopSendI/generateRedEnvelopClusterV2(sender, cid, amount, count, receivers, type,
 * greeting, payToken, businessId, extension, sign, options): checks the amount and shares (a
 * packet to chosen members has one share each) and answers the packet with its order id
 * (businessId) and the order string for the pay channel. A lucky-time packet carries its plan time ("pickPlanTime", 3 minutes to 12 hours ahead) in the
 * extension; the answer repeats it.</li>
 * <li>RedEnvelopQueryI/calGoodTime: a good plan time, the first whole hour at least an hour ahead,
 * with its explanation.</li>
 * <li>DingPayI/queryAcquireResult(orderId): "success" once the channel paid the order (the packet
 * then exists), else "fail" with tradeStatus WAIT_BUYER_PAY.</li>
 * <li>RedEnvelopPickI/subscribePlan(sender, clusterId, subscribe): the caller subscribes to (or
 * leaves) the lucky-time plan of a packet.</li>
 * <li>BalanceI/queryBalance: the caller's red-packet balance (what the caller picked, less what
 * the caller paid from it). A packet whose extension says senderPayType 1 is paid from the balance
 * when it is made.</li>
 * </ul>
 */
public final class RedPacketSendServices {

    private static final Object LOCK = new Object();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Set<Long> payingSenders = new HashSet<>();
    /** Who subscribed to the lucky-time plan of each packet. */
    private static final Map<String, Set<Long>> planSubscribers = new LinkedHashMap<>();
    /** What each user paid from the red-packet balance. */
    private static final Map<Long, BigDecimal> spent = new LinkedHashMap<>();
    private static int nextOrder = 1;
    /** A lucky-time plan lies 3 minutes to 12 hours ahead. */
    private static final long PLAN_MIN_MILLIS = 180000L;
    private static final long PLAN_MAX_MILLIS = 43200000L;

    /** A packet waiting for its payment. */
    public static final class Order {
        public final String orderId;
        public final String clusterId;
        public final long sender;
        public final String cid;
        public final String amount;
        public final int size;
        public final int type;
        public final String greeting;
        public final List<Long> receivers;
        public boolean paid;
        /** 1 when paid from the sender's red-packet balance, 0 through the pay channel. */
        public int payType;
        /** The lucky-time plan: when the packet may be picked (0: at once). */
        public long planTime;

        Order(String orderId, String clusterId, long sender, String cid, String amount, int size, int type, String greeting,
                List<Long> receivers) {
            this.orderId = orderId;
            this.clusterId = clusterId;
            this.sender = sender;
            this.cid = cid;
            this.amount = amount;
            this.size = size;
            this.type = type;
            this.greeting = greeting;
            this.receivers = receivers;
        }
    }

    private RedPacketSendServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                orders.clear();
                payingSenders.clear();
                spent.clear();
                planSubscribers.clear();
                nextOrder = 1;
            }
        });
        LwpServer.serve("/r/Adaptor/RedEnvelopSendI/generateRedEnvelopClusterV2", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class, String.class, Integer.class, List.class,
                    Integer.class, String.class, String.class, Long.class, String.class, String.class, unnamed.SendOptions.class);
            BigDecimal amount;
            try {
                amount = new BigDecimal((String) a[2]);
            } catch (RuntimeException e) {
                return LwpServer.error(req, cast, 400, "400", "invalid amount");
            }
            int count = a[3] == null ? 0 : (Integer) a[3];
            int type = a[5] == null ? 0 : (Integer) a[5];
            List<Long> receivers = new ArrayList<>();
            if (a[4] != null) {
                for (Object r : (List<?>) a[4]) {
                    receivers.add(((Number) r).longValue());
                }
            }
            if (amount.signum() <= 0 || count <= 0 || amount.movePointRight(2).longValue() < count) {
                return LwpServer.error(req, cast, 400, "400", "each share needs at least 0.01");
            }
            if (type == 2 && receivers.size() != count) {
                return LwpServer.error(req, cast, 400, "400", "one share for each chosen member");
            }
            int payType = payType((String) a[9]);
            long planTime = planTime((String) a[9]);
            long wait = planTime - System.currentTimeMillis();
            if (planTime != 0L && (wait < PLAN_MIN_MILLIS || wait > PLAN_MAX_MILLIS)) {
                return LwpServer.error(req, cast, 400, "400", "the plan time is not 3 minutes to 12 hours ahead");
            }
            Order order;
            synchronized (LOCK) {
                if (payType == 1 && balance(uid).compareTo(amount) < 0) {
                    return LwpServer.error(req, cast, 400, "400", "the balance does not cover the packet");
                }
                int n = nextOrder++;
                order = new Order("order-" + n, "RPS" + n, uid, (String) a[1], amount.setScale(2).toPlainString(),
                        count, type, (String) a[6], receivers);
                order.payType = payType;
                order.planTime = planTime;
                orders.put(order.orderId, order);
                if (payType == 1) {
                    // paid from the balance at once
                    spent.merge(uid, amount, BigDecimal::add);
                    order.paid = true;
                    RedPacketServices.addPaid(order.clusterId, uid, type, order.amount, count, order.greeting);
                }
            }
            RedPacketsClusterIDL cluster = new RedPacketsClusterIDL();
            cluster.createTime = System.currentTimeMillis();
            cluster.sender = uid;
            cluster.businessId = order.orderId;
            cluster.clusterId = order.clusterId;
            cluster.amount = order.amount;
            cluster.size = order.size;
            cluster.count = order.size;
            cluster.receivers = receivers;
            cluster.type = type;
            cluster.cid = order.cid;
            cluster.congratulations = order.greeting;
            cluster.status = 0;
            cluster.senderPayType = payType;
            cluster.pickPlanTime = planTime;
            cluster.alipayOrderString = "out_trade_no=\"" + order.orderId + "\"&total_fee=\"" + order.amount + "\"";
            return LwpServer.ok(req, cast, cluster);
        });
        // the good time of a lucky-time packet: the first whole hour at least an hour ahead
        LwpServer.serve("/r/Adaptor/RedEnvelopQueryI/calGoodTime", (uid, req, cast) -> {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.add(java.util.Calendar.HOUR_OF_DAY, 2);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            c.set(java.util.Calendar.MILLISECOND, 0);
            unnamed.GoodTimeResult r = new unnamed.GoodTimeResult();
            r.pickPlanTime = c.getTimeInMillis();
            r.planTimeExplain = "On the hour, " + c.get(java.util.Calendar.HOUR_OF_DAY) + ":00";
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/DingPayI/queryAcquireResult", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class);
            AcquireResult result = new AcquireResult();
            synchronized (LOCK) {
                Order order = orders.get(a[0]);
                if (order == null || order.sender != uid) {
                    return LwpServer.error(req, cast, 400, "404", "no such order");
                }
                if (!order.paid && payingSenders.contains(order.sender)) {
                    order.paid = true;
                    RedPacketServices.addPaid(order.clusterId, order.sender, order.type, order.amount, order.size, order.greeting);
                }
                result.code = order.paid ? "success" : "fail";
                result.tradeStatus = order.paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY";
            }
            return LwpServer.ok(req, cast, result);
        });
        LwpServer.serve("/r/Adaptor/RedEnvelopPickI/subscribePlan", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class, Boolean.class);
            long sender = a[0] == null ? 0L : (Long) a[0];
            if (!RedPacketServices.exists(sender, (String) a[1])) {
                return LwpServer.error(req, cast, 400, "440001", "no such red packet");
            }
            synchronized (LOCK) {
                Set<Long> subscribers = planSubscribers.computeIfAbsent((String) a[1], k -> new HashSet<>());
                if (Boolean.TRUE.equals(a[2])) {
                    subscribers.add(uid);
                } else {
                    subscribers.remove(uid);
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/BalanceI/queryBalance", (uid, req, cast) -> {
            BalanceResult balance = new BalanceResult();
            synchronized (LOCK) {
                balance.hongbaoBalance = balance(uid).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
            }
            balance.dingdingBalance = balance.hongbaoBalance;
            balance.enable = true;
            return LwpServer.ok(req, cast, balance);
        });
    }

    /** The red-packet balance: what the user picked, less what the user paid from it. */
    private static BigDecimal balance(long uid) {
        return RedPacketServices.pickedTotal(uid).subtract(spent.getOrDefault(uid, BigDecimal.ZERO));
    }

    /** The pay type the app puts in the packet's extension ("senderPayType"), 0 when none. */
    private static int payType(String extension) {
        if (extension == null) {
            return 0;
        }
        try {
            return new org.json.JSONObject(extension).optInt("senderPayType", 0);
        } catch (org.json.JSONException e) {
            return 0;
        }
    }

    /** The packet's planned pick time the app puts in its extension ("pickPlanTime"), 0 when none. */
    private static long planTime(String extension) {
        if (extension == null) {
            return 0L;
        }
        try {
            return new org.json.JSONObject(extension).optLong("pickPlanTime", 0L);
        } catch (org.json.JSONException e) {
            return 0L;
        }
    }

    /** The pay channel pays the orders the sender makes (as the sender's payment app would). */
    public static void channelPaysOrdersOf(long sender) {
        synchronized (LOCK) {
            payingSenders.add(sender);
        }
    }

    /** Whether the user subscribed to the lucky-time plan of the packet. */
    public static boolean subscribed(long uid, String clusterId) {
        synchronized (LOCK) {
            return planSubscribers.getOrDefault(clusterId, new HashSet<>()).contains(uid);
        }
    }

    /** The orders the sender made, oldest first. */
    public static List<Order> orders(long sender) {
        List<Order> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Order o : orders.values()) {
                if (o.sender == sender) {
                    out.add(o);
                }
            }
        }
        return out;
    }
}
