// Server stand-in: the party-organisation authentication calls of Adaptor/AuthOrgI on the
// long-connection server (a superior organisation's invite QR code, branches applying to it, the
// superior's decision), with state in memory. Organisations, members and administrators are those
// of ContactJoinServices and OrgServices. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.user.xuexi.model.OrgApplyAuthResultModel;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthStatusModel;
import com.alibaba.android.user.xuexi.model.OrgAuthInfoModel;
import com.alibaba.android.user.xuexi.model.OrgPendingApplyModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>"getOrgAuthApplyUrl" (org id): an administrator of the organisation gets the link its invite
 * QR code carries ({@link #AUTH_LINK} and a code); "getOrgAuthInfoByUrl" (that link) answers the
 * organisation behind it.</li>
 * <li>"getAllPendingApplyOrgList" (superior org id): the caller's organisations that may apply to
 * it (those the caller administers, the superior aside).</li>
 * <li>"applyStatusInquire" (branch, superior) answers whether the branch has applied to the
 * superior; "subordinateApplyAuth" (branch, superior) makes a pending application, once.</li>
 * <li>"applyStatusInquireByIdV2" (application id, 0) answers an application;
 * "procesOrgAuthApply" (application id, 2 agree or 3 reject, reason) records the superior's
 * decision, for an administrator of the superior only.</li>
 * </ul>
 */
public final class StudyServices {

    public static final String AUTH_LINK = "https://qr.alrebex.cn/org_auth_apply?code=";

    /** Application status values of the client (ApplyStatusEnum). */
    public static final int PENDING = 1;

    private static final Object LOCK = new Object();

    /** A branch's application to be authenticated under a superior organisation. */
    public static final class Application {
        public final long id;
        public final long branch;
        public final long superior;
        public final long applicant;
        public final long date = System.currentTimeMillis();
        public volatile int status = PENDING;
        public volatile long decidedBy;
        public volatile String reason;

        Application(long id, long branch, long superior, long applicant) {
            this.id = id;
            this.branch = branch;
            this.superior = superior;
            this.applicant = applicant;
        }
    }

    /** QR codes: code to the superior organisation. */
    private static final Map<String, Long> codes = new LinkedHashMap<>();
    private static final Map<Long, Application> applications = new LinkedHashMap<>();
    private static long nextApplicationId = 1;

    private StudyServices() {
    }

    // ------------------------------------------------------------------ control, for tests

    /** The link of the superior's invite QR code, as its administrator's QR page shows it. */
    public static String issueLink(long superior) {
        String code = LwpServer.hex(8);
        synchronized (LOCK) {
            codes.put(code, superior);
        }
        return AUTH_LINK + code;
    }

    /** The application of the branch to the superior, or null. */
    public static Application application(long branch, long superior) {
        synchronized (LOCK) {
            for (Application a : applications.values()) {
                if (a.branch == branch && a.superior == superior) {
                    return a;
                }
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ calls

    private static OrgApplyAuthStatusModel statusModel(Application a) {
        OrgApplyAuthStatusModel m = new OrgApplyAuthStatusModel();
        m.applyId = a.id;
        LwpServer.User applicant = LwpServer.user(a.applicant);
        m.applyer = applicant == null ? null : ContactServices.profile(applicant);
        if (m.applyer != null) {
            m.applyer.name = applicant.nick;
        }
        m.isCertify = SdkHelperServices.isCertified(a.applicant);
        m.orgName = ContactJoinServices.orgName(a.branch);
        m.superOrgName = ContactJoinServices.orgName(a.superior);
        LwpServer.User decider = a.decidedBy == 0 ? null : LwpServer.user(a.decidedBy);
        m.superUserName = decider == null ? null : decider.nick;
        m.applyDate = a.date;
        m.status = a.status;
        m.ext = a.reason;
        m.applyType = 1;
        m.applyStep = 1;
        m.applyApprovalProcessModels = new ArrayList<>();
        return m;
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                codes.clear();
                applications.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/AuthOrgI/getOrgAuthApplyUrl", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (orgId == null || !OrgServices.isAdmin(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "only an administrator shows the organisation's code");
            }
            String code = LwpServer.hex(8);
            synchronized (LOCK) {
                codes.put(code, orgId);
            }
            return LwpServer.ok(req, cast, AUTH_LINK + code);
        });
        LwpServer.serve("/r/Adaptor/AuthOrgI/getOrgAuthInfoByUrl", (uid, req, cast) -> {
            String url = (String) LwpServer.args(cast, req, String.class)[0];
            Long orgId;
            synchronized (LOCK) {
                orgId = url == null || !url.startsWith(AUTH_LINK) ? null : codes.get(url.substring(AUTH_LINK.length()));
            }
            if (orgId == null) {
                return LwpServer.error(req, cast, 400, "400", "the code is not valid");
            }
            OrgAuthInfoModel m = new OrgAuthInfoModel();
            m.supOrgId = orgId;
            m.supOrgName = ContactJoinServices.orgName(orgId);
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/AuthOrgI/getAllPendingApplyOrgList", (uid, req, cast) -> {
            Long superior = (Long) LwpServer.args(cast, req, Long.class)[0];
            List<OrgPendingApplyModel> out = new ArrayList<>();
            for (long orgId : ContactJoinServices.profileOf(uid).userProfileModel.orgIdList) {
                if (superior != null && orgId != superior && OrgServices.isAdmin(orgId, uid)) {
                    OrgPendingApplyModel m = new OrgPendingApplyModel();
                    m.orgId = orgId;
                    m.orgName = ContactJoinServices.orgName(orgId);
                    Application approved = application(orgId, superior);
                    m.isAuth = approved != null && approved.status == 2;
                    out.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/AuthOrgI/applyStatusInquire", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class);
            Application found = a[0] == null || a[1] == null ? null : application((Long) a[0], (Long) a[1]);
            OrgApplyAuthResultModel m = new OrgApplyAuthResultModel();
            m.isApplied = found != null;
            m.applyAuthStatus = found == null ? null : statusModel(found);
            m.applyType = 1;
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/AuthOrgI/subordinateApplyAuth", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class);
            if (a[0] == null || a[1] == null || !OrgServices.isAdmin((Long) a[0], uid)) {
                return LwpServer.error(req, cast, 403, "403", "only an administrator of the branch applies");
            }
            long branch = (Long) a[0];
            long superior = (Long) a[1];
            synchronized (LOCK) {
                if (application(branch, superior) != null) {
                    return LwpServer.error(req, cast, 400, "81119", "the branch has applied already");
                }
                Application created = new Application(nextApplicationId++, branch, superior, uid);
                applications.put(created.id, created);
                return LwpServer.ok(req, cast, statusModel(created));
            }
        });
        LwpServer.serve("/r/Adaptor/AuthOrgI/applyStatusInquireByIdV2", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class, Integer.class)[0];
            synchronized (LOCK) {
                Application found = id == null ? null : applications.get(id);
                return found == null ? LwpServer.error(req, cast, 400, "400", "no such application")
                        : LwpServer.ok(req, cast, statusModel(found));
            }
        });
        LwpServer.serve("/r/Adaptor/AuthOrgI/procesOrgAuthApply", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class, String.class);
            synchronized (LOCK) {
                Application found = a[0] == null ? null : applications.get((Long) a[0]);
                if (found == null || a[1] == null) {
                    return LwpServer.error(req, cast, 400, "400", "no such application");
                }
                if (!OrgServices.isAdmin(found.superior, uid)) {
                    return LwpServer.error(req, cast, 403, "403", "only the superior's administrator decides");
                }
                found.status = (Integer) a[1];
                found.reason = (String) a[2];
                found.decidedBy = uid;
                return LwpServer.ok(req, cast, statusModel(found));
            }
        });
    }
}
