// Server stand-in: the wallet home (Adaptor/DingWalletI/queryWalletInfo) on the long-connection
// server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.DingWalletEntryIDL;
import unnamed.WalletInfo;

/**
 * The wallet home: the caller's bound Alipay account (WalletServices), the balance (what the
 * caller got from the red packets the caller picked, RedPacketServices) and the entry rows the
 * wallet offers. It also signs the caller's Alipay authorisation request (DingPayI/authSign: the
 * request with the server's signature appended, HMAC-SHA256 under the stand-in's own key) for the
 * pay SDK, which the binding page hands to the Alipay app.
 */
public final class WalletHomeServices {

    private static final Object LOCK = new Object();
    private static final List<String[]> entries = new ArrayList<>();
    private static String entrySectionTitle;
    private static final List<String> signedRequests = new ArrayList<>();
    private static final byte[] SIGN_KEY = LwpServer.hex(16).getBytes(StandardCharsets.UTF_8);

    private WalletHomeServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                entries.clear();
                entrySectionTitle = null;
                signedRequests.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/DingWalletI/queryWalletInfo", (uid, req, cast) -> {
            WalletInfo info = new WalletInfo();
            info.alipayAccount = WalletServices.boundAlipay(uid);
            info.totalBalance = RedPacketServices.pickedTotal(uid).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
            info.entryList = new ArrayList<>();
            synchronized (LOCK) {
                info.entrySectionTitle = entrySectionTitle;
                for (String[] e : entries) {
                    DingWalletEntryIDL entry = new DingWalletEntryIDL();
                    entry.title = e[0];
                    entry.comment = e[1];
                    entry.linkUrl = e[2];
                    info.entryList.add(entry);
                }
            }
            return LwpServer.ok(req, cast, info);
        });
        LwpServer.serve("/r/Adaptor/DingPayI/authSign", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class);
            String params = (String) a[0];
            if (params == null || !params.contains("target_id=" + uid)) {
                return LwpServer.error(req, cast, 400, "400", "the request is not the caller's");
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            StringBuilder sign = new StringBuilder();
            for (byte b : mac.doFinal(params.getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            synchronized (LOCK) {
                signedRequests.add(params);
            }
            return LwpServer.ok(req, cast, params + "&sign=" + sign);
        });
    }

    /** The authorisation requests the server signed, in order. */
    public static List<String> signedRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(signedRequests);
        }
    }

    /** An entry row of the wallet, under the section {@code section}, leading to {@code url}. */
    public static void addEntry(String section, String title, String comment, String url) {
        synchronized (LOCK) {
            entrySectionTitle = section;
            entries.add(new String[] {title, comment, url});
        }
    }
}
