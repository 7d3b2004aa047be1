// Server stand-in: the organisations of the users LwpServer holds, as the contacts home reads them
// (UserMixI getUserProfileExtensionByUid), and the friend-change notices the server pushes on
// "/s/biz/friend" when a friend request is accepted. State in memory. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationSettingsModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * "/r/Adaptor/UserMixI/getUserProfileExtensionByUid" (uid, orgId): the user's profile with the
 * organisations the user belongs to (orgIdList and one employee entry each; only that org when
 * orgId is given). Organisations of this edition are party organisations (ids in the CCP range,
 * settings isCcp). Friend changes: acceptFriendRequest makes the two friends (ContactServices) and
 * pushes notice 1002 (FriendModel, status 1) to each side's connections on "/s/biz/friend".
 */
public final class ContactJoinServices {

    public static final String FRIEND_TOPIC = "/s/biz/friend";
    /** Notice type of a friendship change (FriendHandler). */
    static final int NOTICE_FRIEND_CHANGE = 1002;

    private static final class Org {
        final long orgId;
        final String name;
        final Set<Long> members = new LinkedHashSet<>();

        Org(long orgId, String name) {
            this.orgId = orgId;
            this.name = name;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<Long, Org> orgs = new LinkedHashMap<>();
    /** organisations whose setting puts a watermark over their groups' chats */
    private static final Set<Long> groupWaterMarkOrgs = new LinkedHashSet<>();
    /** Party organisations have ids between 150000000000 and 160000000000 (XuexiContactUtils). */
    private static long nextOrgId = 150000000001L;

    private ContactJoinServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/UserMixI/getUserProfileExtensionByUid", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class);
            long who = a[0] == null ? uid : (Long) a[0];
            LwpServer.User u = LwpServer.user(who);
            if (u == null) {
                return LwpServer.error(req, cast, 400, "400", "no such user " + who);
            }
            return LwpServer.ok(req, cast, profileExtension(u, (Long) a[1]));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                orgs.clear();
                groupWaterMarkOrgs.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Sets the organisation's "group watermark" setting (a watermark over its groups' chats). */
    public static void setGroupWaterMark(long orgId, boolean on) {
        synchronized (LOCK) {
            if (on) {
                groupWaterMarkOrgs.add(orgId);
            } else {
                groupWaterMarkOrgs.remove(orgId);
            }
        }
    }

    /** Creates an organisation; returns its id. */
    public static long addOrg(String name) {
        synchronized (LOCK) {
            Org org = new Org(nextOrgId++, name);
            orgs.put(org.orgId, org);
            return org.orgId;
        }
    }

    /** Makes the user a member of the organisation. */
    public static void join(long orgId, long uid) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            if (org == null || LwpServer.user(uid) == null) {
                throw new IllegalArgumentException("no org " + orgId + " or no user " + uid);
            }
            org.members.add(uid);
        }
    }

    /**
     * The accepter takes up the requester's pending friend request (on the accepter's own
     * device): the two become friends and each side's connections get the friend change.
     * Returns how many connections the change was pushed to.
     */
    public static int acceptFriendRequest(long accepter, long requester) {
        ContactServices.FriendRequest r = ContactServices.friendRequest(requester, accepter);
        if (r == null || r.accepted) {
            throw new IllegalStateException("no pending friend request from " + requester + " to " + accepter);
        }
        // a request back to someone who already asked makes the two friends
        ContactServices.sendFriendRequest(accepter, requester, null);
        return pushFriendAdded(requester, accepter) + pushFriendAdded(accepter, requester);
    }

    /** Whether the user is a member of the organisation (OrgServices). */
    static boolean isMember(long orgId, long uid) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            return org != null && org.members.contains(uid);
        }
    }

    /** Takes the user out of the organisation; false when not a member (OrgServices). */
    static boolean leave(long orgId, long uid) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            return org != null && org.members.remove(uid);
        }
    }

    /** The user's profile with the organisations the user belongs to, or null (OrgServices). */
    static UserProfileExtensionModel profileOf(long uid) {
        LwpServer.User u = LwpServer.user(uid);
        return u == null ? null : profileExtension(u, null);
    }

    /** The organisation's members in the order they joined (OrgServices). */
    /** whether the two users are members of one organisation */
    static boolean colleagues(long a, long b) {
        synchronized (LOCK) {
            for (Org org : orgs.values()) {
                if (org.members.contains(a) && org.members.contains(b)) {
                    return true;
                }
            }
            return false;
        }
    }

    static List<Long> members(long orgId) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            return org == null ? new ArrayList<>() : new ArrayList<>(org.members);
        }
    }

    /** The organisation's name, or null (OrgServices). */
    static String orgName(long orgId) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            return org == null ? null : org.name;
        }
    }

    // ------------------------------------------------------------------ internals

    private static UserProfileExtensionModel profileExtension(LwpServer.User u, Long onlyOrg) {
        UserProfileModel profile = ContactServices.profile(u);
        profile.orgIdList = new ArrayList<>();
        List<OrgEmployeeExtensionModel> employees = new ArrayList<>();
        synchronized (LOCK) {
            for (Org org : orgs.values()) {
                if (!org.members.contains(u.uid) || onlyOrg != null && onlyOrg != org.orgId) {
                    continue;
                }
                profile.orgIdList.add(org.orgId);
                employees.add(employee(org, u));
            }
        }
        UserProfileExtensionModel ext = new UserProfileExtensionModel();
        ext.userProfileModel = profile;
        ext.orgEmployees = employees;
        return ext;
    }

    private static OrgEmployeeExtensionModel employee(Org org, LwpServer.User u) {
        OrgEmployeeModel emp = new OrgEmployeeModel();
        emp.uid = u.uid;
        emp.orgId = org.orgId;
        emp.orgName = org.name;
        emp.orgUserName = u.nick;
        emp.orgUserMobile = u.phone;
        emp.stateCode = "+86";
        emp.isMainOrg = Boolean.FALSE;
        OrganizationSettingsModel settings = new OrganizationSettingsModel();
        settings.isCcp = Boolean.TRUE;
        settings.openInvite = OrgServices.isInviteOpen(org.orgId);
        synchronized (LOCK) {
            settings.groupWaterMark = groupWaterMarkOrgs.contains(org.orgId);
        }
        OrganizationModel detail = new OrganizationModel();
        detail.orgId = org.orgId;
        detail.orgName = org.name;
        detail.corpId = OrgStaffServices.corpId(org.orgId);
        detail.organizationSettingsModel = settings;
        detail.managePermission = OrgServices.isAdmin(org.orgId, u.uid);
        detail.authLevel = OrgAdminServices.authLevel(org.orgId);
        detail.logoMediaId = OrgAdminServices.logo(org.orgId);
        OrgEmployeeExtensionModel m = new OrgEmployeeExtensionModel();
        m.orgEmployeeModel = emp;
        m.orgDetail = detail;
        m.isAdmin = detail.managePermission;
        return m;
    }

    /** Pushes to the owner's connections that friend is now a friend. */
    private static int pushFriendAdded(long owner, long friend) {
        LwpServer.User u = LwpServer.user(friend);
        FriendModel m = new FriendModel();
        m.uid = friend;
        m.status = 1;
        m.initiator = Boolean.FALSE;
        m.isShowMobile = Boolean.TRUE;
        m.userProfileModel = u == null ? null : ContactServices.profile(u);
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            NoticeModel notice = new NoticeModel();
            notice.type = NOTICE_FRIEND_CHANGE;
            notice.content = pack.cast(m, false);
            NoticeListModel list = new NoticeListModel();
            list.noticeModels = new ArrayList<>();
            list.noticeModels.add(notice);
            return LwpServer.pushTo(owner, FRIEND_TOPIC, pack.cast(list, false));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the friend change", e);
        }
    }
}
