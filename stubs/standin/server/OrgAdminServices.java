// Server stand-in: the organisation administration calls of the user part on the long-connection
// server (applications to join an organisation and their review, invitations, activation,
// channel people, addresses, scores), with state in memory.
// Organisations and their members are those of ContactJoinServices. Registered from LwpServer's
// static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgFormItemModel;
import com.alibaba.android.dingtalk.userbase.model.OrgFormModel;
import com.alibaba.android.user.idl.models.OrgInviteV2Model;
import com.alibaba.android.user.idl.models.OrgTrendDataModel;
import com.alibaba.android.user.idl.models.OrgTrendItemModel;

import unnamed.ContactQueryIdl;
import unnamed.OrgAddressModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>applications to join an organisation ({@link #apply}): "/r/Adaptor/PartyContactI/
 * rejectOrgApplyWithReason" (id, status, reason) turns a pending one down with the reason, for an
 * administrator of its organisation only.</li>
 * <li>invitations to join ({@link #invite}, and those of OrgServices' staff additions):
 * "/r/Adaptor/PartyContactI/acceptJoinTeamInvite" (organisation id) makes the invited caller a
 * member.</li>
 * <li>an organisation's profile account: its profile's extension names the organisation's home
 * page ({@link #setOrgMainPage}; UserMixI profiles carry it).</li>
 * <li>members who have not activated their account yet ({@link #markInactive}):
 * "/r/Adaptor/PartyContactI/getInactiveEmpsInDept" (org, dept, offset, count) pages them;
 * "getActiveInviteInfo" (org) answers the activation invitation (title, text and link) that the
 * app texts them, and counts it ({@link #activationInvites}).</li>
 * <li>the organisation's channel: people who follow it (type 5) or were invited to (type 6),
 * {@link #addChannelPerson}; "/r/Adaptor/ExternalContactI/listContacts" (org, query with the
 * type, offset and page size) pages them (a query with no type is the external list's:
 * ExternalServices answers it).</li>
 * <li>an organisation's score ({@link #addScoreDay}): "/r/Adaptor/OrgDataI/getTrendDataInfo" (org)
 * answers the latest day as today's score and the days as the recent trend, for members.</li>
 * <li>an organisation's certification ({@link #certify}) and logo, both in its members' profiles
 * (ContactJoinServices): "/r/Adaptor/PartyContactI/updateOrg" (OrganizationModel: org, logo media
 * id) keeps the new logo, for an administrator only.</li>
 * <li>an organisation's join form ({@link #form}): "/r/Adaptor/PartyContactI/getOrgApplyForm" (org)
 * answers it to members (no questions at first); "updateOrgApplyForm" (org, form) keeps the
 * administrator's form, giving each new question a key, and answers it.</li>
 * <li>an organisation's main administrator (the first of OrgServices' administrators):
 * "/r/Adaptor/PartyContactI/getOrgMainAdminInfo" (org) answers the administrator's uid and name to
 * members, nothing when the organisation has none.</li>
 * <li>a company's addresses ({@link #addAddress}): "/r/Adaptor/OrgAddressI/getAddressByCorpIdV2"
 * (corp id) lists them.</li>
 * </ul>
 */
public final class OrgAdminServices {

    /** Application status values of the client (OrgApplyObject.ApplyStatus). */
    public static final int APPLY_PENDING = 1;

    private static final Object LOCK = new Object();

    /** An application to join an organisation, and what became of it. */
    public static final class Apply {
        public final long id;
        public final long orgId;
        public final long uid;
        public final String content;
        public volatile int status = APPLY_PENDING;
        public volatile String reason;

        Apply(long id, long orgId, long uid, String content) {
            this.id = id;
            this.orgId = orgId;
            this.uid = uid;
            this.content = content;
        }
    }

    private static final Map<Long, Apply> applies = new LinkedHashMap<>();
    /** Pending invitations: organisation id to the invited uid to the inviter. */
    private static final Map<Long, Map<Long, Long>> invites = new LinkedHashMap<>();
    private static long nextApplyId = 1;
    /** Members who have not activated: org id to uids. */
    private static final Map<Long, List<Long>> inactive = new LinkedHashMap<>();
    private static final Map<Long, Integer> activationInvites = new LinkedHashMap<>();
    /** Channel people: org id to [uid, type] rows. */
    private static final Map<Long, List<long[]>> channelPeople = new LinkedHashMap<>();
    /** Organisation scores: org id to its days, oldest first. */
    private static final Map<Long, List<OrgTrendItemModel>> scoreDays = new LinkedHashMap<>();
    /** Company addresses: corp id to [id, name, address] rows. */
    private static final Map<String, List<Object[]>> addresses = new LinkedHashMap<>();
    private static long nextAddressId = 1;
    /** Profile accounts of organisations: uid to the organisation's home page. */
    private static final Map<Long, String> orgMainPages = new LinkedHashMap<>();
    /** Certification level of an organisation (0 or none: not certified). */
    private static final Map<Long, Integer> authLevels = new LinkedHashMap<>();
    private static final Map<Long, String> logos = new LinkedHashMap<>();
    /** Join forms: org id to the form as last saved. */
    private static final Map<Long, OrgFormModel> forms = new LinkedHashMap<>();
    private static long nextFieldKey = 1;

    private OrgAdminServices() {
    }

    // ------------------------------------------------------------------ control, for tests

    /** The user applies to join the organisation with the given text; returns the application. */
    public static Apply apply(long orgId, long uid, String content) {
        synchronized (LOCK) {
            Apply a = new Apply(nextApplyId++, orgId, uid, content);
            applies.put(a.id, a);
            return a;
        }
    }

    /** The application as the server lists it to an administrator. */
    public static OrgApplyModel applyModel(long id) {
        Apply a;
        synchronized (LOCK) {
            a = applies.get(id);
        }
        if (a == null) {
            return null;
        }
        OrgApplyModel m = new OrgApplyModel();
        m.id = a.id;
        m.orgId = a.orgId;
        m.orgName = ContactJoinServices.orgName(a.orgId);
        m.userProfileModel = ContactServices.profile(LwpServer.user(a.uid));
        m.content = a.content;
        m.status = a.status;
        m.isRead = Boolean.FALSE;
        OrgDeptModel dept = new OrgDeptModel();
        dept.orgId = a.orgId;
        dept.deptName = m.orgName;
        m.dept = dept;
        m.items = new ArrayList<>();
        m.gmtCreate = System.currentTimeMillis();
        return m;
    }

    /** The inviter invites the user to join the organisation. */
    public static void invite(long orgId, long uid, long inviter) {
        synchronized (LOCK) {
            invites.computeIfAbsent(orgId, k -> new LinkedHashMap<>()).put(uid, inviter);
        }
    }

    /** The invitation as the server lists it to the invited user: the inviter and the organisation. */
    public static OrgApplyModel inviteModel(long orgId, long uid) {
        Long inviter;
        synchronized (LOCK) {
            inviter = invites.getOrDefault(orgId, new LinkedHashMap<>()).get(uid);
        }
        if (inviter == null) {
            return null;
        }
        OrgApplyModel m = new OrgApplyModel();
        m.id = orgId;
        m.orgId = orgId;
        m.orgName = ContactJoinServices.orgName(orgId);
        m.userProfileModel = ContactServices.profile(LwpServer.user(inviter));
        m.content = m.orgName;
        m.status = APPLY_PENDING;
        m.items = new ArrayList<>();
        m.gmtCreate = System.currentTimeMillis();
        return m;
    }

    /** The member of the organisation has not activated the account yet. */
    public static void markInactive(long orgId, long uid) {
        synchronized (LOCK) {
            inactive.computeIfAbsent(orgId, k -> new ArrayList<>()).add(uid);
        }
    }

    /** How many activation invitations the organisation's administrators asked for. */
    public static int activationInvites(long orgId) {
        synchronized (LOCK) {
            return activationInvites.getOrDefault(orgId, 0);
        }
    }

    /** The user follows the organisation's channel (type 5) or was invited to it (type 6). */
    public static void addChannelPerson(long orgId, long uid, int type) {
        synchronized (LOCK) {
            channelPeople.computeIfAbsent(orgId, k -> new ArrayList<>()).add(new long[]{uid, type});
        }
    }

    /** A day of the organisation's score: the total, its three parts and the total's description. */
    public static void addScoreDay(long orgId, String day, long total, long teamwork, long character,
                                   long communicate, String text) {
        OrgTrendItemModel m = new OrgTrendItemModel();
        m.dayTime = day;
        m.scoreTotal = total;
        m.scoreTeamwork = teamwork;
        m.scoreCharacter = character;
        m.scoreCommunicate = communicate;
        m.scoreStr = text;
        synchronized (LOCK) {
            scoreDays.computeIfAbsent(orgId, k -> new ArrayList<>()).add(m);
        }
    }

    /** Adds an address of the company; returns its id. */
    public static long addAddress(String corpId, String name, String address) {
        synchronized (LOCK) {
            long id = nextAddressId++;
            addresses.computeIfAbsent(corpId, k -> new ArrayList<>()).add(new Object[]{id, name, address});
            return id;
        }
    }

    /** Marks the organisation certified at the level (1 or 2), as the certification pages do. */
    public static void certify(long orgId, int level) {
        synchronized (LOCK) {
            authLevels.put(orgId, level);
        }
    }

    /** The organisation's certification level for its profile (0: not certified). */
    public static int authLevel(long orgId) {
        synchronized (LOCK) {
            return authLevels.getOrDefault(orgId, 0);
        }
    }

    /** The organisation's logo (a media id), or null. */
    public static String logo(long orgId) {
        synchronized (LOCK) {
            return logos.get(orgId);
        }
    }

    /** The organisation's join form as the server keeps it, null before one was saved. */
    public static OrgFormModel form(long orgId) {
        synchronized (LOCK) {
            return forms.get(orgId);
        }
    }

    /** Makes the user the profile account of an organisation whose home page is the URL. */
    public static void setOrgMainPage(long uid, String url) {
        synchronized (LOCK) {
            orgMainPages.put(uid, url);
        }
    }

    /** The extension (JSON) of the user's profile, or null. */
    static String profileExtension(long uid) {
        synchronized (LOCK) {
            String url = orgMainPages.get(uid);
            return url == null ? null : "{\"orgMainPage\":\"" + url + "\"}";
        }
    }

    public static Apply applyOf(long id) {
        synchronized (LOCK) {
            return applies.get(id);
        }
    }

    // ------------------------------------------------------------------ calls

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                applies.clear();
                invites.clear();
                orgMainPages.clear();
                authLevels.clear();
                logos.clear();
                forms.clear();
                addresses.clear();
                inactive.clear();
                activationInvites.clear();
                channelPeople.clear();
                scoreDays.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/getInactiveEmpsInDept", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, Integer.class, Integer.class);
            Long orgId = (Long) a[0];
            if (orgId == null || !OrgServices.isAdmin(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "only an administrator lists inactive members");
            }
            int offset = a[2] == null ? 0 : (Integer) a[2];
            int count = a[3] == null ? 20 : (Integer) a[3];
            List<Long> all;
            synchronized (LOCK) {
                all = new ArrayList<>(inactive.getOrDefault(orgId, new ArrayList<>()));
            }
            OrgEmployeeModelList out = new OrgEmployeeModelList();
            out.values = new ArrayList<>();
            for (int i = offset; i < all.size() && i < offset + count; i++) {
                LwpServer.User u = LwpServer.user(all.get(i));
                OrgEmployeeModel m = new OrgEmployeeModel();
                m.uid = u.uid;
                m.orgId = orgId;
                m.orgName = ContactJoinServices.orgName(orgId);
                m.orgUserName = u.nick;
                m.orgUserMobile = u.phone;
                m.stateCode = "+86";
                out.values.add(m);
            }
            out.totalCount = all.size();
            out.hasMore = offset + count < all.size();
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/getActiveInviteInfo", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (orgId == null || !OrgServices.isAdmin(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "only an administrator invites members to activate");
            }
            synchronized (LOCK) {
                activationInvites.merge(orgId, 1, Integer::sum);
            }
            String name = ContactJoinServices.orgName(orgId);
            OrgInviteV2Model m = new OrgInviteV2Model();
            m.orgName = name;
            m.title = "Activate your account of " + name;
            m.content = name + " is waiting for you: log in to activate your account";
            m.url = "https://qr.app.example/active?org=" + orgId;
            m.inviteSwitch = Boolean.TRUE;
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/ExternalContactI/listContacts", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, ContactQueryIdl.class);
            Long orgId = (Long) a[0];
            ContactQueryIdl query = (ContactQueryIdl) a[1];
            if (query != null && query.type == null) {
                return ExternalServices.listContacts(uid, req, cast, orgId, query);
            }
            if (orgId == null || !OrgServices.isAdmin(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "only an administrator lists the channel's people");
            }
            int type = query == null || query.type == null ? 0 : query.type;
            int offset = query == null || query.offset == null ? 0 : query.offset;
            int count = query == null || query.pageSize == null || query.pageSize <= 0 ? 20 : query.pageSize;
            List<Long> people = new ArrayList<>();
            synchronized (LOCK) {
                for (long[] row : channelPeople.getOrDefault(orgId, new ArrayList<>())) {
                    if (row[1] == type) {
                        people.add(row[0]);
                    }
                }
            }
            OrgNodeItemModelList out = new OrgNodeItemModelList();
            out.orgId = orgId;
            out.offset = offset;
            out.values = new ArrayList<>();
            for (int i = offset; i < people.size() && i < offset + count; i++) {
                LwpServer.User u = LwpServer.user(people.get(i));
                OrgEmployeeModel emp = new OrgEmployeeModel();
                emp.uid = u.uid;
                emp.orgId = orgId;
                emp.orgUserName = u.nick;
                emp.orgUserMobile = u.phone;
                OrgNodeItemModel node = new OrgNodeItemModel();
                node.nodeType = OrgServices.NODE_EMPLOYEE;
                node.employee = emp;
                node.userProfile = ContactServices.profile(u);
                out.values.add(node);
            }
            out.size = out.values.size();
            out.totalCount = people.size();
            out.hasMore = people.size() > offset + count;
            out.nextCursor = offset + out.size;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/OrgDataI/getTrendDataInfo", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (orgId == null || !ContactJoinServices.isMember(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not a member of org " + orgId);
            }
            OrgTrendDataModel m = new OrgTrendDataModel();
            m.orgId = orgId;
            synchronized (LOCK) {
                List<OrgTrendItemModel> days = scoreDays.getOrDefault(orgId, new ArrayList<>());
                m.recentTrendList = new ArrayList<>(days);
                m.today = days.isEmpty() ? null : days.get(days.size() - 1);
            }
            m.orgAuthLevel = authLevel(orgId);
            m.orgRightLevel = 0;
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/updateOrg", (uid, req, cast) -> {
            OrganizationModel in = (OrganizationModel) LwpServer.args(cast, req, OrganizationModel.class)[0];
            if (in == null || in.orgId == null || !OrgServices.isAdmin(in.orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not an administrator of org " + (in == null ? null : in.orgId));
            }
            if (in.logoMediaId != null) {
                synchronized (LOCK) {
                    logos.put(in.orgId, in.logoMediaId);
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/getOrgApplyForm", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (orgId == null || !ContactJoinServices.isMember(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not a member of org " + orgId);
            }
            synchronized (LOCK) {
                OrgFormModel f = forms.get(orgId);
                if (f == null) {
                    f = new OrgFormModel();
                    f.orgId = orgId;
                    f.items = new ArrayList<>();
                }
                return LwpServer.ok(req, cast, f);
            }
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/updateOrgApplyForm", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, OrgFormModel.class);
            Long orgId = (Long) a[0];
            OrgFormModel f = (OrgFormModel) a[1];
            if (orgId == null || !OrgServices.isAdmin(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not an administrator of org " + orgId);
            }
            if (f == null) {
                return LwpServer.error(req, cast, 400, "400", "no form");
            }
            synchronized (LOCK) {
                f.orgId = orgId;
                if (f.items == null) {
                    f.items = new ArrayList<>();
                }
                for (OrgFormItemModel item : f.items) {
                    if (item != null && item.fieldKey == null) {
                        item.fieldKey = "field" + nextFieldKey++;
                    }
                }
                forms.put(orgId, f);
            }
            return LwpServer.ok(req, cast, f);
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/getOrgMainAdminInfo", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (orgId == null || !ContactJoinServices.isMember(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not a member of org " + orgId);
            }
            Long admin = OrgServices.mainAdmin(orgId);
            LwpServer.User u = admin == null ? null : LwpServer.user(admin);
            if (u == null) {
                return LwpServer.ok(req, cast, null);
            }
            OrgEmployeeBaseModel m = new OrgEmployeeBaseModel();
            m.uid = u.uid;
            m.orgId = orgId;
            m.name = u.nick;
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/OrgAddressI/getAddressByCorpIdV2", (uid, req, cast) -> {
            String corpId = (String) LwpServer.args(cast, req, String.class)[0];
            List<OrgAddressModel> out = new ArrayList<>();
            synchronized (LOCK) {
                for (Object[] row : addresses.getOrDefault(corpId, new ArrayList<>())) {
                    OrgAddressModel m = new OrgAddressModel();
                    m.id = (Long) row[0];
                    m.name = (String) row[1];
                    m.address = (String) row[2];
                    out.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/acceptJoinTeamInvite", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                Map<Long, Long> pending = orgId == null ? null : invites.get(orgId);
                boolean invited = pending != null && pending.remove(uid) != null
                        || orgId != null && OrgServices.invitation(orgId, uid) != null;
                if (!invited) {
                    return LwpServer.error(req, cast, 400, "400", "no invitation to accept");
                }
            }
            if (!ContactJoinServices.isMember(orgId, uid)) {
                ContactJoinServices.join(orgId, uid);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/rejectOrgApplyWithReason", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class, String.class);
            synchronized (LOCK) {
                Apply apply = a[0] == null ? null : applies.get((Long) a[0]);
                if (apply == null || a[1] == null) {
                    return LwpServer.error(req, cast, 400, "400", "no such application");
                }
                if (!OrgServices.isAdmin(apply.orgId, uid)) {
                    return LwpServer.error(req, cast, 403, "403", "only an administrator reviews applications");
                }
                if (apply.status != APPLY_PENDING) {
                    return LwpServer.error(req, cast, 400, "400", "the application was reviewed already");
                }
                apply.status = (Integer) a[1];
                apply.reason = (String) a[2];
            }
            return LwpServer.ok(req, cast, null);
        });
    }
}
