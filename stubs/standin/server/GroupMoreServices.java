// Server stand-in: more group services of the app's long-connection server (the member list with
// roles, removing and adding members, group admins, leaving a group, the caller's groups, the
// similar-group check and the default group icons), with state in memory. Groups themselves are
// the ones ImServices creates. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkim.models.idl.DefaultAvatarsModel;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.GroupNickModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.UpdateRoleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers, for registered users who are members of a group:
 * <ul>
 * <li>"/r/IDLConversation/listMembers" (cid, startId, pageSize): the group's members in the order
 * they joined, each with its role (1 owner, 2 admin, 3 member) and group nickname;</li>
 * <li>"/r/IDLConversation/listRoles" (cid, uids): the same for the given members only;</li>
 * <li>"/r/IDLConversation/removeMembers" (cid, uids, silently, message): the owner or an admin
 * removes members (not the owner; an admin removes no admin); answers the removed uids;</li>
 * <li>"/r/Adaptor/IMI/getDefaultGroupIcons" (orgId): the default group icons offered when a group
 * is created (media ids, as set up with {@link #setDefaultGroupIcons}), with their version;</li>
 * <li>"/r/Adaptor/GroupRecommendation/getSimilarGroups" (uids): the caller's groups whose members
 * are exactly the given users, checked before a new group of them is created;</li>
 * <li>"/r/Adaptor/IMI/addGroupMember" (cid, uid): a member adds another registered user to the
 * group;</li>
 * <li>"/r/IDLConversation/listGroup" (startId, count): the caller's groups, the most recently
 * active first, from position startId on;</li>
 * <li>"/r/IDLConversation/updateRole" (UpdateRoleModel): the owner makes members admins (role 2)
 * or ordinary members again (3);</li>
 * <li>"/r/IDLConversation/quitSilent" (cid, silently, message): a member other than the owner
 * leaves the group.</li>
 * </ul>
 */
public final class GroupMoreServices {

    private static final Object LOCK = new Object();
    /** cid to the uids of the group's admins */
    private static final Map<String, Set<Long>> admins = new HashMap<>();
    /** media ids of the default group icons */
    private static final List<String> defaultIcons = new ArrayList<>();
    /** raised by each change of the default icons */
    private static long defaultIconsVersion;

    private GroupMoreServices() {
    }

    static void register() {
        LwpServer.serve("/r/IDLConversation/listMembers", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Integer.class, Integer.class);
            String cid = (String) a[0];
            int start = a[1] == null ? 0 : Math.max(0, (Integer) a[1]);
            int size = a[2] == null ? Integer.MAX_VALUE : Math.max(0, (Integer) a[2]);
            ConversationModel group = group(uid, cid);
            if (group == null) {
                return LwpServer.error(req, cast, 400, "400", "not a member of group " + cid);
            }
            List<Long> ids = group.baseConversation.openIds;
            List<MemberRoleModel> out = new ArrayList<>();
            for (int i = start; i < ids.size() && out.size() < size; i++) {
                out.add(role(group, ids.get(i)));
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/IDLConversation/listRoles", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, List.class);
            String cid = (String) a[0];
            ConversationModel group = group(uid, cid);
            if (group == null) {
                return LwpServer.error(req, cast, 400, "400", "not a member of group " + cid);
            }
            List<MemberRoleModel> out = new ArrayList<>();
            if (a[1] != null) {
                for (Object id : (List<?>) a[1]) {
                    long member = ((Number) id).longValue();
                    if (group.baseConversation.openIds.contains(member)) {
                        out.add(role(group, member));
                    }
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/IDLConversation/removeMembers", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, List.class, Boolean.class, SendMessageModel.class);
            String cid = (String) a[0];
            ConversationModel group = group(uid, cid);
            if (group == null) {
                return LwpServer.error(req, cast, 400, "400", "not a member of group " + cid);
            }
            int myRole = roleOf(group, uid);
            if (myRole != 1 && myRole != 2) {
                return LwpServer.error(req, cast, 400, "400", "only the owner or an admin removes members");
            }
            List<Long> removed = new ArrayList<>();
            if (a[1] != null) {
                for (Object id : (List<?>) a[1]) {
                    long member = ((Number) id).longValue();
                    int role = roleOf(group, member);
                    if (role == 1 || (role == 2 && myRole != 1)) {
                        return LwpServer.error(req, cast, 400, "400", "member " + member + " may not be removed");
                    }
                    if (ImServices.removeMember(cid, member)) {
                        synchronized (LOCK) {
                            admins.getOrDefault(cid, new LinkedHashSet<>()).remove(member);
                        }
                        removed.add(member);
                    }
                }
            }
            return LwpServer.ok(req, cast, removed);
        });
        LwpServer.serve("/r/Adaptor/IMI/getDefaultGroupIcons", (uid, req, cast) -> {
            DefaultGroupIconsModel out = new DefaultGroupIconsModel();
            out.avatars = new ArrayList<>();
            synchronized (LOCK) {
                for (String mediaId : defaultIcons) {
                    DefaultAvatarsModel m = new DefaultAvatarsModel();
                    m.mediaId = mediaId;
                    out.avatars.add(m);
                }
                out.latestVersion = defaultIconsVersion;
            }
            out.stickers = new ArrayList<>();
            out.validTime = 60L * 60 * 1000;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/GroupRecommendation/getSimilarGroups", (uid, req, cast) -> {
            List<?> uids = (List<?>) LwpServer.args(cast, req, List.class)[0];
            Set<Long> wanted = new LinkedHashSet<>();
            if (uids != null) {
                for (Object id : uids) {
                    wanted.add(((Number) id).longValue());
                }
            }
            List<ConversationModel> out = new ArrayList<>();
            for (ConversationModel m : ImServices.conversationsOf(uid)) {
                if (m.baseConversation.type != null && m.baseConversation.type == 2 && m.baseConversation.openIds != null
                        && new LinkedHashSet<>(m.baseConversation.openIds).equals(wanted)) {
                    out.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/IMI/addGroupMember", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Long.class);
            String cid = (String) a[0];
            Long added = (Long) a[1];
            if (group(uid, cid) == null) {
                return LwpServer.error(req, cast, 400, "400", "not a member of group " + cid);
            }
            if (added == null || LwpServer.user(added) == null) {
                return LwpServer.error(req, cast, 400, "400", "no such user " + added);
            }
            ImServices.addMember(cid, added);
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLConversation/listGroup", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            long start = a[0] == null ? 0 : Math.max(0, (Long) a[0]);
            int count = a[1] == null ? Integer.MAX_VALUE : Math.max(0, (Integer) a[1]);
            List<ConversationModel> out = new ArrayList<>();
            long position = 0;
            for (ConversationModel m : ImServices.conversationsOf(uid)) {
                if (m.baseConversation.type != null && m.baseConversation.type == 2 && position++ >= start
                        && out.size() < count) {
                    out.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/IDLConversation/updateRole", (uid, req, cast) -> {
            UpdateRoleModel in = (UpdateRoleModel) LwpServer.args(cast, req, UpdateRoleModel.class)[0];
            ConversationModel group = in == null ? null : group(uid, in.conversationId);
            if (group == null) {
                return LwpServer.error(req, cast, 400, "400", "not a member of the group");
            }
            if (roleOf(group, uid) != 1) {
                return LwpServer.error(req, cast, 400, "400", "only the owner sets admins");
            }
            if (in.role == null || (in.role != 2 && in.role != 3) || in.openIds == null) {
                return LwpServer.error(req, cast, 400, "400", "unknown role " + in.role);
            }
            for (Long member : in.openIds) {
                if (member == null || !group.baseConversation.openIds.contains(member) || roleOf(group, member) == 1) {
                    return LwpServer.error(req, cast, 400, "400", "member " + member + " may not get role " + in.role);
                }
            }
            setRoles(in.conversationId, in.openIds, in.role);
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLConversation/quitSilent", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Boolean.class, SendMessageModel.class);
            String cid = (String) a[0];
            ConversationModel group = group(uid, cid);
            if (group == null) {
                return LwpServer.error(req, cast, 400, "400", "not a member of group " + cid);
            }
            if (roleOf(group, uid) == 1) {
                return LwpServer.error(req, cast, 400, "400", "the owner hands the group on or disbands it");
            }
            ImServices.removeMember(cid, uid);
            synchronized (LOCK) {
                admins.getOrDefault(cid, new LinkedHashSet<>()).remove(uid);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                admins.clear();
                defaultIcons.clear();
                defaultIconsVersion = 0;
            }
        });
    }

    private static void setRoles(String cid, List<Long> members, int role) {
        synchronized (LOCK) {
            Set<Long> set = admins.computeIfAbsent(cid, k -> new LinkedHashSet<>());
            if (role == 2) {
                set.addAll(members);
            } else {
                set.removeAll(members);
            }
        }
    }

    /** The group as the caller sees it, or null when the caller is no member of such a group. */
    private static ConversationModel group(Long uid, String cid) {
        if (uid == null || cid == null) {
            return null;
        }
        ConversationModel m = ImServices.conversation(uid, cid);
        return m == null || m.baseConversation.type == null || m.baseConversation.type == 1 ? null : m;
    }

    private static int roleOf(ConversationModel group, long uid) {
        if (group.baseConversation.ownerId != null && group.baseConversation.ownerId == uid) {
            return 1;
        }
        synchronized (LOCK) {
            Set<Long> set = admins.get(group.baseConversation.conversationId);
            return set != null && set.contains(uid) ? 2 : 3;
        }
    }

    private static MemberRoleModel role(ConversationModel group, long uid) {
        MemberRoleModel m = new MemberRoleModel();
        m.openIdEx = new OpenIdExModel();
        m.openIdEx.openId = uid;
        m.role = roleOf(group, uid);
        String nick = GroupServices.groupNick(group.baseConversation.conversationId, uid);
        if (nick != null) {
            m.groupNickModel = new GroupNickModel();
            m.groupNickModel.groupNick = nick;
        }
        return m;
    }

    // ------------------------------------------------------------------ state, for tests

    /** Sets the default group icons the server offers (media ids), as its operators do. */
    public static void setDefaultGroupIcons(String... mediaIds) {
        synchronized (LOCK) {
            defaultIcons.clear();
            defaultIcons.addAll(List.of(mediaIds));
            defaultIconsVersion++;
        }
    }

    /** Makes a member an admin of a group, as its owner did on another device. */
    public static void makeAdmin(String cid, long uid) {
        setRoles(cid, List.of(uid), 2);
    }

    /** The admins of a group, as the server holds them. */
    public static List<Long> admins(String cid) {
        synchronized (LOCK) {
            return new ArrayList<>(admins.getOrDefault(cid, new LinkedHashSet<>()));
        }
    }
}
