// Server stand-in: the red-packet wallet's calls (Adaptor/DingPayI bind state and notice,
// Adaptor/RedEnvelopQueryI received list) on the long-connection server, with state in memory.
// Registered from LwpServer's static block. Also the wallet (bank) auth server of the Alipay trust
// login, reached through BankGateway: a plain stand-in for the bank SDK's gateway client (a
// sign-in host), which the bank SDK's start-up would register and a test installs instead.
package standin.server;

import android.net.Uri;

import com.alipay.fc.custprod.biz.service.gw.api.login.LoginRpcManager;
import com.alipay.fc.custprod.biz.service.gw.request.login.AlipayAuthLoginReq;
import com.alipay.fc.custprod.biz.service.gw.request.login.GenerateAuthCodeReq;
import com.alipay.fc.custprod.biz.service.gw.result.login.GenerateAuthCodeResult;
import com.alipay.fc.custprod.biz.service.gw.result.login.MybankRoleInfo;
import com.alipay.fc.custprod.biz.service.gw.result.login.UserLoginResult;
import com.norriria.android.phone.common.service.api.DeviceService;
import com.norriria.android.phone.common.service.api.RpcConfig;
import com.norriria.android.phone.common.service.api.RpcService;
import com.norriria.android.phone.common.service.api.ServiceManager;

import unnamed.ReceivedListResult;
import unnamed.RedEnvelopeModel;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallet's server. It keeps, per user, the Alipay account the user bound for withdrawals and
 * the red packets the user received (what the senders' packets paid out to the user: each share the
 * user picks, RedPacketServices; a random packet's largest share is marked best luck once all are picked).
 * <ul>
 * <li>DingPayI/getBindAlipay: the caller's bound account, "" when none.</li>
 * <li>DingPayI/unbindAlipay: forgets the caller's bound account.</li>
 * <li>DingPayI/noticeContent: the wallet's notice text, "" when none.</li>
 * <li>RedEnvelopQueryI/queryReceivedRedEnvelops(type, offset, limit): a page of the caller's
 * received packets, newest first, with the count, the number of "best luck" packets and the sum
 * of all of them.</li>
 * </ul>
 */
public final class WalletServices {

    private static final Object LOCK = new Object();
    private static final Map<Long, String> boundAccounts = new LinkedHashMap<>();
    private static final Map<Long, List<RedEnvelopeModel>> received = new LinkedHashMap<>();
    private static volatile String notice = "";
    private static long nextClusterId = 1;
    /** Bank customers by Alipay user id: name and bank role id. */
    private static final Map<String, String[]> bankCustomers = new LinkedHashMap<>();
    /** Trust-login pages handed out (id to the return URL) and auth codes not yet used (code to Alipay user id). */
    private static final Map<String, String> authPages = new LinkedHashMap<>();
    private static final Map<String, String> authCodes = new LinkedHashMap<>();
    /** Bank session token of each Alipay user's last login. */
    private static final Map<String, String> bankTokens = new LinkedHashMap<>();
    private static int deviceUploads;

    private WalletServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                boundAccounts.clear();
                received.clear();
                notice = "";
                bankCustomers.clear();
                authPages.clear();
                authCodes.clear();
                bankTokens.clear();
                deviceUploads = 0;
            }
        });
        LwpServer.serve("/r/Adaptor/DingPayI/getBindAlipay", (uid, req, cast) -> {
            synchronized (LOCK) {
                String account = boundAccounts.get(uid);
                return LwpServer.ok(req, cast, account == null ? "" : account);
            }
        });
        LwpServer.serve("/r/Adaptor/DingPayI/unbindAlipay", (uid, req, cast) -> {
            synchronized (LOCK) {
                boundAccounts.remove(uid);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/DingPayI/noticeContent", (uid, req, cast) ->
                LwpServer.ok(req, cast, notice == null ? "" : notice));
        LwpServer.serve("/r/Adaptor/RedEnvelopQueryI/queryReceivedRedEnvelops", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Integer.class, Integer.class, Integer.class);
            int offset = a[1] == null ? 0 : Math.max(0, (Integer) a[1]);
            int limit = a[2] == null ? 20 : Math.max(0, (Integer) a[2]);
            ReceivedListResult result = new ReceivedListResult();
            synchronized (LOCK) {
                List<RedEnvelopeModel> all = received.getOrDefault(uid, new ArrayList<>());
                BigDecimal sum = BigDecimal.ZERO;
                int luck = 0;
                for (RedEnvelopeModel m : all) {
                    sum = sum.add(new BigDecimal(m.amount));
                    if (Boolean.TRUE.equals(m.isLuck)) {
                        luck++;
                    }
                }
                List<RedEnvelopeModel> page = new ArrayList<>();
                for (int i = all.size() - 1 - offset; i >= 0 && page.size() < limit; i--) {
                    page.add(all.get(i));
                }
                result.year = Calendar.getInstance().get(Calendar.YEAR);
                result.totalRedEnvelop = all.size();
                result.totalLuck = luck;
                result.totalAmount = sum.toPlainString();
                result.receivedList = page;
            }
            return LwpServer.ok(req, cast, result);
        });
        // the caller removes a packet from its received list: 1 when one was removed, else 0
        LwpServer.serve("/r/Adaptor/RedEnvelopQueryI/deleteReceivedRedEnvelopCluster", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class);
            int removed = 0;
            synchronized (LOCK) {
                List<RedEnvelopeModel> all = received.get(uid);
                for (int i = 0; all != null && i < all.size(); i++) {
                    RedEnvelopeModel m = all.get(i);
                    if (m.sender != null && m.sender.equals(a[0]) && m.clusterId.equals(a[1])) {
                        all.remove(i);
                        removed = 1;
                        break;
                    }
                }
            }
            return LwpServer.ok(req, cast, removed);
        });
    }

    /** The amounts (yuan) of the red packets the user still keeps in the received list, oldest first. */
    public static List<String> receivedAmounts(long receiver) {
        List<String> amounts = new ArrayList<>();
        synchronized (LOCK) {
            for (RedEnvelopeModel m : received.getOrDefault(receiver, new ArrayList<>())) {
                amounts.add(m.amount);
            }
        }
        return amounts;
    }

    /** Binds an Alipay account to the user for withdrawals. */
    public static void bindAlipay(long uid, String account) {
        synchronized (LOCK) {
            boundAccounts.put(uid, account);
        }
    }

    public static String boundAlipay(long uid) {
        synchronized (LOCK) {
            return boundAccounts.get(uid);
        }
    }

    public static void setNotice(String text) {
        notice = text;
    }

    /** A red packet of {@code amount} (yuan, e.g. "3.50") that {@code sender} sent and {@code receiver} got. */
    public static void addReceived(long receiver, long sender, String amount, boolean bestLuck) {
        synchronized (LOCK) {
            addReceived(receiver, sender, "C" + (nextClusterId++), 0, amount).isLuck = bestLuck;
        }
    }

    /** A share of the packet {@code clusterId} (of the given type) that {@code receiver} picked (RedPacketServices). */
    static RedEnvelopeModel addReceived(long receiver, long sender, String clusterId, int type, String amount) {
        RedEnvelopeModel m = new RedEnvelopeModel();
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            m.createTime = now;
            m.modifyTime = now;
            m.receiver = receiver;
            m.sender = sender;
            m.clusterId = clusterId;
            m.amount = new BigDecimal(amount).toPlainString();
            m.type = type;
            m.status = 1;
            m.isLuck = false;
            received.computeIfAbsent(receiver, k -> new ArrayList<>()).add(m);
        }
        return m;
    }

    /** The receiver's share of the packet got the most of it ("best luck"). */
    static void markLuck(long receiver, String clusterId) {
        synchronized (LOCK) {
            for (RedEnvelopeModel m : received.getOrDefault(receiver, new ArrayList<>())) {
                if (clusterId.equals(m.clusterId)) {
                    m.isLuck = true;
                }
            }
        }
    }

    // ------------------------------------------------------------------ bank trust login

    /** A bank customer who logs in with the Alipay account {@code alipayUserId}. */
    public static void addBankCustomer(String alipayUserId, String name, String roleId) {
        synchronized (LOCK) {
            bankCustomers.put(alipayUserId, new String[] {name, roleId});
        }
    }

    /**
     * What the Alipay app does when its user confirms the trust-login page {@code pageUrl} (the
     * body of generateAuthCode) as {@code alipayUserId}: a one-time auth code is issued and the
     * page's return URL, with the code, is where Alipay sends the user back. Null for a page the
     * server did not hand out.
     */
    public static String approveTrustLogin(String pageUrl, String alipayUserId) {
        String id = Uri.parse(pageUrl).getQueryParameter("authId");
        synchronized (LOCK) {
            String returnUrl = id == null ? null : authPages.remove(id);
            if (returnUrl == null) {
                return null;
            }
            String code = LwpServer.hex(12);
            authCodes.put(code, alipayUserId);
            return Uri.parse(returnUrl).buildUpon().appendQueryParameter("auth_code", code).build().toString();
        }
    }

    /** The bank session token the customer's last login got, or null. */
    public static String bankToken(String alipayUserId) {
        synchronized (LOCK) {
            return bankTokens.get(alipayUserId);
        }
    }

    public static int deviceUploads() {
        synchronized (LOCK) {
            return deviceUploads;
        }
    }

    /** Registers the bank SDK's gateway client and device service (this stand-in) with the app. */
    public static void installBankGateway() {
        BankGateway gateway = new BankGateway();
        ServiceManager.registerService(RpcService.class.getName(), gateway);
        ServiceManager.registerService(DeviceService.class.getName(), gateway);
    }

    static GenerateAuthCodeResult generateAuthCode(GenerateAuthCodeReq req) {
        GenerateAuthCodeResult result = new GenerateAuthCodeResult();
        if (req == null || req.returnUrl == null || req.returnUrl.isEmpty()) {
            return failure(result, "AE0510000001", "缺少返回地址");
        }
        String id = LwpServer.hex(8);
        synchronized (LOCK) {
            authPages.put(id, req.returnUrl);
        }
        result.body = new Uri.Builder().scheme("https").authority("auth.bank.example").path("/trustLogin")
                .appendQueryParameter("authId", id)
                .appendQueryParameter("scene", req.loginScene == null ? "" : req.loginScene).build().toString();
        return result;
    }

    static UserLoginResult alipayAuthLogin(AlipayAuthLoginReq req) {
        UserLoginResult result = new UserLoginResult();
        synchronized (LOCK) {
            String alipayUserId = req == null || req.authCode == null ? null : authCodes.remove(req.authCode);
            if (alipayUserId == null) {
                return failure(result, "AE0511000001", "支付宝授权已失效，请重新登录");
            }
            String[] customer = bankCustomers.get(alipayUserId);
            if (customer == null) {
                return failure(result, "AE0511000002", "该支付宝账户尚未开通银行账户");
            }
            result.token = LwpServer.hex(16);
            bankTokens.put(alipayUserId, result.token);
            result.extendMap = new HashMap<>();
            result.extendMap.put("name", customer[0]);
            result.extendMap.put("alipayUserId", alipayUserId);
            result.mybankRoleInfo = new MybankRoleInfo();
            result.mybankRoleInfo.roleId = customer[1];
            result.resultCode = "AE0511000000";
            return result;
        }
    }

    private static <T extends com.norriria.mrpc.result.CommonResult> T failure(T result, String code, String view) {
        result.success = false;
        result.resultCode = code;
        result.resultView = view;
        result.showType = 0;
        return result;
    }

    /**
     * Stand-in for the bank SDK's gateway client (RpcService) and device service: calls of the
     * login RPC interface are answered by the wallet auth server above, in this JVM.
     */
    public static final class BankGateway implements RpcService, DeviceService {

        private final RpcConfig config = new RpcConfig();

        BankGateway() {
            config.setGatewayUrl("https://auth.bank.example/mgw.htm");
        }

        @Override
        public RpcConfig getConfig() {
            return config;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getRpcProxy(Class<T> clazz) {
            if (clazz != LoginRpcManager.class) {
                return null;
            }
            return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] {clazz}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "generateAuthCode":
                        return generateAuthCode((GenerateAuthCodeReq) args[0]);
                    case "alipayAuthLogin":
                        return alipayAuthLogin((AlipayAuthLoginReq) args[0]);
                    default:
                        throw new UnsupportedOperationException(method.getName() + " is not offered by the stand-in gateway");
                }
            });
        }

        @Override
        public void uploadDeviceInfo(boolean force) {
            synchronized (LOCK) {
                deviceUploads++;
            }
        }
    }
}
