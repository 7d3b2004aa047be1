// Server stand-in: the common notices the app's server pushes on the long connection (topic
// "/s/biz/common", handled by the client's com.alibaba.aether.push.CommonHandler), such as the
// new-user guide (nothing stored: a notice goes to the user's connections when sent), and the
// users' identity certification the app asks about before certified-only actions (in memory).
package standin.server;

import com.alibaba.android.dingtalkbase.models.dos.idl.GuideModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.lightapp.faceverify.idl.GetUserFaceCertifyResultRequestModel;
import com.alibaba.lightapp.faceverify.idl.GetUserFaceCertifyResultResponseModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pushes common notices: a list of typed notices whose content is the MessagePack form of the
 * notice's model (type 1: a new-user guide, GuideModel).
 * <p>
 * Answers "/r/Adaptor/CertifyI/getUserCertifyResultByBizCode": whether the caller has certified
 * their identity ({@link #certify}) and whether the action named by the biz code asks the caller
 * for a face check ({@link #requireFaceCheck}).
 */
public final class SdkHelperServices {

    private static final Object LOCK = new Object();
    private static final Set<Long> certified = new HashSet<>();
    /** uid to the biz codes that ask that user for a face check. */
    private static final Map<Long, Set<String>> faceChecks = new HashMap<>();

    /** The topic of common notices. */
    public static final String COMMON_TOPIC = "/s/biz/common";
    /** Notice type of the new-user guide. */
    public static final int NOTICE_GUIDE = 1;

    private SdkHelperServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/CertifyI/getUserCertifyResultByBizCode", (uid, req, cast) -> {
            GetUserFaceCertifyResultRequestModel in = (GetUserFaceCertifyResultRequestModel)
                    LwpServer.args(cast, req, GetUserFaceCertifyResultRequestModel.class)[0];
            GetUserFaceCertifyResultResponseModel out = new GetUserFaceCertifyResultResponseModel();
            synchronized (LOCK) {
                out.certifyResult = certified.contains(uid);
                Set<String> codes = faceChecks.get(uid);
                out.needFaceCertify = codes != null && in != null && codes.contains(in.bizCode);
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                certified.clear();
                faceChecks.clear();
            }
        });
    }

    /** Marks the user's identity as certified. */
    public static void certify(long uid) {
        synchronized (LOCK) {
            certified.add(uid);
        }
    }

    /** Whether the user's identity is certified. */
    static boolean isCertified(long uid) {
        synchronized (LOCK) {
            return certified.contains(uid);
        }
    }

    /** The action named by the biz code asks the user for a face check from now on. */
    public static void requireFaceCheck(long uid, String bizCode) {
        synchronized (LOCK) {
            faceChecks.computeIfAbsent(uid, k -> new HashSet<>()).add(bizCode);
        }
    }

    /**
     * Pushes a new-user guide (message, link, whether to show it in the app and whether as a
     * notification) to every connection of the user; returns how many connections got it.
     */
    public static int pushGuide(long uid, String msg, String url, boolean showGuide, boolean showXpn, int pushType) {
        GuideModel guide = new GuideModel();
        guide.msg = msg;
        guide.url = url;
        guide.showGuide = showGuide;
        guide.showXpn = showXpn;
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            NoticeModel notice = new NoticeModel();
            notice.type = NOTICE_GUIDE;
            notice.content = pack.cast(guide, false);
            NoticeListModel list = new NoticeListModel();
            list.noticeModels = new ArrayList<>();
            list.noticeModels.add(notice);
            list.pushType = pushType;
            return LwpServer.pushTo(uid, COMMON_TOPIC, pack.cast(list, false));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the notice", e);
        }
    }
}
