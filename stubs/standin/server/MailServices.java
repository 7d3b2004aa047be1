// Server stand-in: the mail service's user facts (CMailI), with state in memory. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CommonMemo;
import unnamed.EmailSignature;
import unnamed.MailChangedPush;
import unnamed.MottoItem;
import unnamed.UserExtInfo;

/**
 * <ul>
 * <li>"/r/Adaptor/CMailI/getUserExtInfo": whether this is the user's first visit to the mail
 * (firstOpen: true until the user has asked once), and whether the user administers an
 * organisation's mail, with the admin page (isAdmin, adminUrl: as a test set them).</li>
 * <li>"/r/Adaptor/CMailI/unbindEmailV2": unbinds the user's mailbox from the user (kept as
 * unbound); answers true.</li>
 * <li>"/r/Adaptor/CMailI/getCommonMemo": the mottos the mail service offers for signatures, in
 * the order they were put in (addMotto), each with its id.</li>
 * <li>"/r/Adaptor/CMailI/listEmailSignatureV2": the user's signatures (addSignature), in order.</li>
 * </ul>
 * Pushes on "/s/biz/mail": a notice of type 1002 when an account's mails changed on the server.
 */
public final class MailServices {

    private static final Object LOCK = new Object();
    private static final Set<Long> visited = new HashSet<>();
    private static final Map<Long, String> adminUrls = new HashMap<>();
    private static final Set<Long> unbound = new HashSet<>();
    private static final List<String> mottos = new ArrayList<>();
    private static final Map<Long, List<EmailSignature>> signatures = new HashMap<>();

    private MailServices() {
    }

    public static final String MAIL_TOPIC = "/s/biz/mail";

    static void register() {
        LwpServer.serve("/r/Adaptor/CMailI/getUserExtInfo", (uid, req, cast) -> {
            UserExtInfo info = new UserExtInfo();
            synchronized (LOCK) {
                info.firstOpen = visited.add(uid);
                info.isAdmin = adminUrls.containsKey(uid);
                info.adminUrl = adminUrls.get(uid);
            }
            return LwpServer.ok(req, cast, info);
        });
        LwpServer.serve("/r/Adaptor/CMailI/unbindEmailV2", (uid, req, cast) -> {
            synchronized (LOCK) {
                unbound.add(uid);
            }
            return LwpServer.ok(req, cast, Boolean.TRUE);
        });
        LwpServer.serve("/r/Adaptor/CMailI/getCommonMemo", (uid, req, cast) -> {
            CommonMemo memo = new CommonMemo();
            memo.mottoItems = new ArrayList<>();
            synchronized (LOCK) {
                for (int i = 0; i < mottos.size(); i++) {
                    MottoItem item = new MottoItem();
                    item.id = (long) (i + 1);
                    item.content = mottos.get(i);
                    memo.mottoItems.add(item);
                }
            }
            return LwpServer.ok(req, cast, memo);
        });
        LwpServer.serve("/r/Adaptor/CMailI/listEmailSignatureV2", (uid, req, cast) -> {
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, new ArrayList<>(signatures.getOrDefault(uid, new ArrayList<>())));
            }
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                signatures.clear();
                mottos.clear();
                unbound.clear();
                visited.clear();
                adminUrls.clear();
            }
        });
    }

    /** The mail service offers the motto for signatures. */
    public static void addMotto(String motto) {
        synchronized (LOCK) {
            mottos.add(motto);
        }
    }

    /** The user gets a signature: its id, name, the HTML it shows, personal (0) or the org's (1), in use or not. */
    public static void addSignature(long uid, long id, String name, String html, int type, boolean active) {
        EmailSignature sign = new EmailSignature();
        sign.id = id;
        sign.signatureId = "sign-" + id;
        sign.name = name;
        sign.preview = html;
        sign.content = html;
        sign.signatureType = type;
        sign.active = active;
        synchronized (LOCK) {
            signatures.computeIfAbsent(uid, k -> new ArrayList<>()).add(sign);
        }
    }

    /** Makes the user an administrator of an organisation's mail, with its admin page. */
    public static void makeAdmin(long uid, String adminUrl) {
        synchronized (LOCK) {
            adminUrls.put(uid, adminUrl);
        }
    }

    /** True once the user has unbound the mailbox. */
    public static boolean unbound(long uid) {
        synchronized (LOCK) {
            return unbound.contains(uid);
        }
    }

    /** True once the user has visited the mail. */
    public static boolean visited(long uid) {
        synchronized (LOCK) {
            return visited.contains(uid);
        }
    }

    /** Tells every connection of the user that the mails of the account changed; returns how many got it. */
    public static int pushMailChanged(long uid, String accountName) {
        MailChangedPush changed = new MailChangedPush();
        changed.accountName = accountName;
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            NoticeModel notice = new NoticeModel();
            notice.type = 1002;
            notice.content = pack.cast(changed, false);
            NoticeListModel list = new NoticeListModel();
            list.noticeModels = new ArrayList<>();
            list.noticeModels.add(notice);
            return LwpServer.pushTo(uid, MAIL_TOPIC, pack.cast(list, false));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the notice", e);
        }
    }
}
