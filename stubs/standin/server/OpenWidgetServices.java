// Server stand-in: the pay cashier's calls (Adaptor/Cashier consult, pay and payResult) on the
// long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import cn.alrebex.android.pay.rpc.bean.CashierConsulChannelBean;
import cn.alrebex.android.pay.rpc.bean.CashierConsultOrderBean;
import cn.alrebex.android.pay.rpc.bean.CashierConsultReq;
import cn.alrebex.android.pay.rpc.bean.CashierConsultRsp;
import cn.alrebex.android.pay.rpc.bean.CashierPayResultOrderVoBean;
import cn.alrebex.android.pay.rpc.bean.CashierPayResultReq;
import cn.alrebex.android.pay.rpc.bean.CashierPayResultRsp;
import cn.alrebex.android.pay.rpc.bean.CashierToPayChannelBean;
import cn.alrebex.android.pay.rpc.bean.CashierToPayOrderBean;
import cn.alrebex.android.pay.rpc.bean.CashierToPayOrderVoBean;
import cn.alrebex.android.pay.rpc.bean.CashierToPayReq;
import cn.alrebex.android.pay.rpc.bean.CashierToPayRsp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cashier's server. Orders belong to a buyer and cost points, money (in cents) or both; the
 * server keeps each user's points balance and the pay channels it offers ("103" pays with points,
 * the others are outside money channels).
 * <ul>
 * <li>Cashier/consult: the caller's unpaid orders; answers the total money and points, the
 * channels that fit (the points channel only when points are due, selected when the balance
 * covers them and not selectable otherwise; money channels only when money is due) and the pay
 * time-out.</li>
 * <li>Cashier/pay: takes the points from the balance at once (130001 when short) and, for the
 * money, opens a payment on the chosen channel: its pay data (JSON "url") goes to the client,
 * which hands it to the channel's SDK. An order is paid once both parts are.</li>
 * <li>Cashier/payResult: 1 when all the orders of the payment are paid, else 0 (waiting).</li>
 * </ul>
 * The money part is paid only when the channel tells the server so (channelPaid, the channel's
 * notice); without it an order stays unpaid, as the pay channels' stand-ins answer unpaid.
 */
public final class OpenWidgetServices {

    /** Error codes of the cashier, as the client reads them. */
    static final String ORDER_PAID = "120002";
    static final String ORDER_CLOSED = "120003";
    static final String POINT_NOT_ENOUGH = "130001";
    static final String POINT_CHANNEL = "103";
    /** Seconds a cashier may stay open. */
    static final long PAY_TIMEOUT_SECONDS = 15 * 60;

    /** An order as the server keeps it. */
    public static final class Order {
        public final long buyer;
        public final String orderNo;
        public final long cents;
        public final int points;
        public boolean pointsPaid;
        public boolean moneyPaid;
        /** Money channel of the open payment, or null. */
        public String moneyChannel;
        String payId;
        String payFlowId;

        Order(long buyer, String orderNo, long cents, int points) {
            this.buyer = buyer;
            this.orderNo = orderNo;
            this.cents = cents;
            this.points = points;
        }

        public boolean isPaid() {
            return (points == 0 || pointsPaid) && (cents == 0 || moneyPaid);
        }
    }

    private static final class Channel {
        final String code;
        final String name;
        final int sort;

        Channel(String code, String name, int sort) {
            this.code = code;
            this.name = name;
            this.sort = sort;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<Long, Integer> balances = new LinkedHashMap<>();
    private static final Map<String, Channel> channels = new LinkedHashMap<>();
    private static long nextPayId = 1;

    private OpenWidgetServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/Cashier/consult", (uid, req, cast) -> {
            CashierConsultReq in = (CashierConsultReq) LwpServer.args(cast, req, CashierConsultReq.class)[0];
            List<String> numbers = new ArrayList<>();
            if (in != null && in.tradeOrderList != null) {
                for (CashierConsultOrderBean o : in.tradeOrderList) {
                    numbers.add(o == null ? null : o.orderNo);
                }
            }
            synchronized (LOCK) {
                List<Order> list = new ArrayList<>();
                String error = callersUnpaid(uid, numbers, list);
                if (error != null) {
                    return LwpServer.error(req, cast, 400, error, error.equals(ORDER_PAID) ? "order already paid" : "order closed");
                }
                long cents = 0;
                int points = 0;
                for (Order o : list) {
                    cents += o.cents;
                    points += o.points;
                }
                CashierConsultRsp rsp = new CashierConsultRsp();
                rsp.payAmount = cents > 0 ? money(cents) : "";
                rsp.point = points > 0 ? String.valueOf(points) : "";
                rsp.payTimeout = PAY_TIMEOUT_SECONDS;
                rsp.traceId = LwpServer.hex(8);
                rsp.payChannelVOList = new ArrayList<>();
                boolean firstMoney = true;
                for (Channel c : channels.values()) {
                    boolean pointChannel = POINT_CHANNEL.equals(c.code);
                    if (pointChannel ? points == 0 : cents == 0) {
                        continue;
                    }
                    CashierConsulChannelBean b = new CashierConsulChannelBean();
                    b.payChannelCode = c.code;
                    b.payChannelName = c.name;
                    b.payChannelIconUrl = "";
                    b.sort = c.sort;
                    boolean enough = !pointChannel || balance(uid) >= points;
                    b.option = enough ? 0 : 1;
                    b.selected = pointChannel ? (enough ? 1 : 0) : (firstMoney ? 1 : 0);
                    if (!pointChannel) {
                        firstMoney = false;
                    }
                    rsp.payChannelVOList.add(b);
                }
                return LwpServer.ok(req, cast, rsp);
            }
        });
        LwpServer.serve("/r/Adaptor/Cashier/pay", (uid, req, cast) -> {
            CashierToPayReq in = (CashierToPayReq) LwpServer.args(cast, req, CashierToPayReq.class)[0];
            List<String> numbers = new ArrayList<>();
            Set<String> chosen = new LinkedHashSet<>();
            if (in != null && in.tradeOrderList != null) {
                for (CashierToPayOrderBean o : in.tradeOrderList) {
                    numbers.add(o == null ? null : o.orderNo);
                }
            }
            if (in != null && in.selectedPayChannelList != null) {
                for (CashierToPayChannelBean c : in.selectedPayChannelList) {
                    if (c != null && c.selectedPayChannelCode != null) {
                        chosen.add(c.selectedPayChannelCode);
                    }
                }
            }
            synchronized (LOCK) {
                List<Order> list = new ArrayList<>();
                String error = callersUnpaid(uid, numbers, list);
                if (error != null) {
                    return LwpServer.error(req, cast, 400, error, error.equals(ORDER_PAID) ? "order already paid" : "order closed");
                }
                long cents = 0;
                int points = 0;
                for (Order o : list) {
                    cents += o.moneyPaid ? 0 : o.cents;
                    points += o.pointsPaid ? 0 : o.points;
                }
                String moneyChannel = null;
                for (String code : chosen) {
                    if (!POINT_CHANNEL.equals(code)) {
                        moneyChannel = code;
                    }
                }
                if (points > 0 && !chosen.contains(POINT_CHANNEL)) {
                    return LwpServer.error(req, cast, 400, "140001", "choose how to pay the points");
                }
                if (cents > 0 && (moneyChannel == null || !channels.containsKey(moneyChannel))) {
                    return LwpServer.error(req, cast, 400, "140002", "choose how to pay the money");
                }
                if (points > balance(uid)) {
                    return LwpServer.error(req, cast, 400, POINT_NOT_ENOUGH, "not enough points");
                }
                balances.put(uid, balance(uid) - points);
                CashierToPayRsp rsp = new CashierToPayRsp();
                rsp.payOrderVOList = new ArrayList<>();
                String payId = "P" + (nextPayId++);
                for (Order o : list) {
                    o.pointsPaid = o.points > 0 || o.pointsPaid;
                    o.moneyChannel = o.cents > 0 && !o.moneyPaid ? moneyChannel : null;
                    o.payId = payId;
                    o.payFlowId = LwpServer.hex(6);
                    CashierToPayOrderVoBean vo = new CashierToPayOrderVoBean();
                    vo.orderNo = o.orderNo;
                    vo.payId = o.payId;
                    vo.payFlowId = o.payFlowId;
                    rsp.payOrderVOList.add(vo);
                }
                JSONObject data = new JSONObject();
                if (cents > 0) {
                    data.put("url", "channel=" + moneyChannel + "&pay_id=" + payId + "&total_amount=" + money(cents));
                }
                rsp.payData = data.toString();
                return LwpServer.ok(req, cast, rsp);
            }
        });
        LwpServer.serve("/r/Adaptor/Cashier/payResult", (uid, req, cast) -> {
            CashierPayResultReq in = (CashierPayResultReq) LwpServer.args(cast, req, CashierPayResultReq.class)[0];
            int status = 1;
            synchronized (LOCK) {
                int found = 0;
                if (in != null && in.payOrderList != null) {
                    for (CashierPayResultOrderVoBean p : in.payOrderList) {
                        Order o = p == null ? null : orders.get(p.orderNo);
                        if (o == null || o.buyer != uid || o.payId == null || !o.payId.equals(p.payId)) {
                            return LwpServer.error(req, cast, 400, ORDER_CLOSED, "no such payment");
                        }
                        found++;
                        if (!o.isPaid()) {
                            status = 0;
                        }
                    }
                }
                if (found == 0) {
                    return LwpServer.error(req, cast, 400, ORDER_CLOSED, "no such payment");
                }
            }
            CashierPayResultRsp rsp = new CashierPayResultRsp();
            rsp.payStatus = status;
            return LwpServer.ok(req, cast, rsp);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                orders.clear();
                balances.clear();
                channels.clear();
            }
        });
    }

    /** Null when all the numbers name unpaid orders of the caller, else the error code. */
    private static String callersUnpaid(long uid, List<String> numbers, List<Order> out) {
        if (numbers.isEmpty()) {
            return ORDER_CLOSED;
        }
        for (String no : numbers) {
            Order o = no == null ? null : orders.get(no);
            if (o == null || o.buyer != uid) {
                return ORDER_CLOSED;
            }
            if (o.isPaid()) {
                return ORDER_PAID;
            }
            out.add(o);
        }
        return null;
    }

    private static int balance(long uid) {
        Integer b = balances.get(uid);
        return b == null ? 0 : b;
    }

    private static String money(long cents) {
        return String.format(java.util.Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    // ------------------------------------------------------------------ set-up and checks

    /** A pay channel the server offers ("103" is the points channel). */
    public static void addPayChannel(String code, String name, int sort) {
        synchronized (LOCK) {
            channels.put(code, new Channel(code, name, sort));
        }
    }

    /** An order of the buyer, costing money (in cents) and/or points. */
    public static void addOrder(long buyer, String orderNo, long cents, int points) {
        synchronized (LOCK) {
            orders.put(orderNo, new Order(buyer, orderNo, cents, points));
        }
    }

    public static void setPoints(long uid, int points) {
        synchronized (LOCK) {
            balances.put(uid, points);
        }
    }

    public static int points(long uid) {
        synchronized (LOCK) {
            return balance(uid);
        }
    }

    public static boolean isPaid(String orderNo) {
        synchronized (LOCK) {
            Order o = orders.get(orderNo);
            return o != null && o.isPaid();
        }
    }

    /** The channel of the order's open money payment, or null. */
    public static String moneyChannel(String orderNo) {
        synchronized (LOCK) {
            Order o = orders.get(orderNo);
            return o == null ? null : o.moneyChannel;
        }
    }

    /** The money channel's notice that the order's open payment was paid there. */
    public static boolean channelPaid(String orderNo) {
        synchronized (LOCK) {
            Order o = orders.get(orderNo);
            if (o == null || o.moneyChannel == null) {
                return false;
            }
            o.moneyPaid = true;
            return true;
        }
    }
}
