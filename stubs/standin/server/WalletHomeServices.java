// Server stand-in: the wallet home (Adaptor/DingWalletI/queryWalletInfo) on the long-connection
// server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.DingWalletEntryIDL;
import unnamed.WalletInfo;

/**
 * The wallet home: the caller's bound Alipay account (WalletServices), the balance (what the
 * caller got from the red packets the caller picked, RedPacketServices) and the entry rows the
 * wallet offers.
 */
public final class WalletHomeServices {

    private static final Object LOCK = new Object();
    private static final List<String[]> entries = new ArrayList<>();
    private static String entrySectionTitle;

    private WalletHomeServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                entries.clear();
                entrySectionTitle = null;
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
    }

    /** An entry row of the wallet, under the section {@code section}, leading to {@code url}. */
    public static void addEntry(String section, String title, String comment, String url) {
        synchronized (LOCK) {
            entrySectionTitle = section;
            entries.add(new String[] {title, comment, url});
        }
    }
}
