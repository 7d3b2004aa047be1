// Server stand-in: the group and read-receipt services of the app's long-connection server
// (invite codes, joining a group by code or by the owner's approval, group nicknames, who read a
// message), with state in memory. Groups themselves are the ones ImServices creates. Registered
// from LwpServer's static block.
package standin.server;

import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.AuditJoinGroupStatusModel;
import com.alibaba.wukong.idl.im.models.CodeModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.FetchJoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.GroupNickModel;
import com.alibaba.wukong.idl.im.models.GroupValidationInfoModel;
import com.alibaba.wukong.idl.im.models.HasApplyJoinGroupRecentlyModel;
import com.alibaba.wukong.idl.im.models.HasApplyJoinGroupRecentlyResultModel;
import com.alibaba.wukong.idl.im.models.JoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.VerifyModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers, for registered users:
 * <ul>
 * <li>"/r/IDLConversation/getCode": a member gets an invite code of the group, valid for seven days;</li>
 * <li>"/r/IDLConversation/verifyCodeV2": the group card of a valid code (the group with its join
 * validation type, the inviter, whether the caller is a member already);</li>
 * <li>"/r/Adaptor/IMI/addGroupMemberByQrcodeV2": a caller who verified a code joins the group (the
 * inviter must be a member; not for groups that need the owner's approval);</li>
 * <li>"/r/IDLConversation/updateGroupValidationInfo": the owner sets whether joining needs
 * approval (type 2);</li>
 * <li>"/r/IDLGroupValidation/applyJoinGroup", "hasApplyJoinGroupRecently",
 * "listJoinGroupValidation" and "auditJoinGroupStatus": a caller who verified a code applies with
 * a reason; the owner lists the applications to the owner's groups (newest first, created before
 * the given time) and accepts one (status 1: the applicant becomes a member) or deletes it (2);</li>
 * <li>"/r/IDLConversation/updateGroupNick": a member's nickname in one group, with a version tag
 * that each change raises;</li>
 * <li>"/r/IDLMessageStatus/updateToRead" and "/r/IDLMessage/listMemberStatusByMessageId": a
 * receiver marks messages read; the sender sees each receiver's state (2 read, 1 unread).</li>
 * </ul>
 */
public final class GroupServices {

    /** Lifetime of an invite code, in milliseconds. */
    static final long CODE_TTL_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static final Object LOCK = new Object();
    /** code to invite */
    private static final Map<String, Invite> invites = new HashMap<>();
    /** uid + "\n" + cid of the callers who verified a code, to the inviter */
    private static final Map<String, Long> verified = new HashMap<>();
    /** cid + "\n" + uid to nickname */
    private static final Map<String, String> nicks = new HashMap<>();
    /** cid + "\n" + uid to the version of the nickname, raised by each change */
    private static final Map<String, Integer> nickTags = new HashMap<>();

    /** message id to the uids who read it */
    private static final Map<Long, Set<Long>> readers = new HashMap<>();
    /** cid to the join validation type of the group (2: the owner approves each applicant) */
    private static final Map<String, Integer> validationTypes = new HashMap<>();
    /** cid + "\n" + applicant uid to application, in order of arrival */
    private static final Map<String, Application> applications = new LinkedHashMap<>();

    /** An application to join a group; its id is the applicant's uid. */
    private static final class Application {
        final String cid;
        final long applicant;
        final long inviter;
        final String description;
        final int origin;
        final long createdAt;
        int status;

        Application(String cid, long applicant, long inviter, String description, int origin, long createdAt) {
            this.cid = cid;
            this.applicant = applicant;
            this.inviter = inviter;
            this.description = description;
            this.origin = origin;
            this.createdAt = createdAt;
        }
    }

    private static final class Invite {
        final String cid;
        final long inviter;
        final long expires;

        Invite(String cid, long inviter, long expires) {
            this.cid = cid;
            this.inviter = inviter;
            this.expires = expires;
        }
    }

    private GroupServices() {
    }

    static void register() {
        LwpServer.serve("/r/IDLConversation/getCode", (uid, req, cast) -> {
            String cid = (String) LwpServer.args(cast, req, String.class)[0];
            if (!isGroupMember(uid, cid)) {
                return LwpServer.error(req, cast, 400, "400", "not a member of " + cid);
            }
            CodeModel code = new CodeModel();
            code.code = LwpServer.hex(8);
            code.expires = System.currentTimeMillis() + CODE_TTL_MILLIS;
            code.qrCodeExpirationDateLabel = validUntil(code.expires);
            code.linkExpirationDateLabel = code.qrCodeExpirationDateLabel;
            synchronized (LOCK) {
                invites.put(code.code, new Invite(cid, uid, code.expires));
            }
            return LwpServer.ok(req, cast, code);
        });
        LwpServer.serve("/r/IDLConversation/verifyCodeV2", (uid, req, cast) -> {
            VerifyModel in = (VerifyModel) LwpServer.args(cast, req, VerifyModel.class)[0];
            Invite invite;
            synchronized (LOCK) {
                invite = in == null || in.code == null ? null : invites.get(in.code);
            }
            if (invite == null || invite.expires < System.currentTimeMillis()) {
                return LwpServer.error(req, cast, 400, "400", "the invite code is invalid or expired");
            }
            ConversationModel group = ImServices.conversation(invite.inviter, invite.cid);
            if (group == null) {
                return LwpServer.error(req, cast, 400, "400", "the group no longer exists");
            }
            synchronized (LOCK) {
                verified.put(uid + "\n" + invite.cid, invite.inviter);
            }
            ConversationCardModel card = new ConversationCardModel();
            card.baseConversation = group.baseConversation;
            card.openId = invite.inviter;
            card.isMember = isGroupMember(uid, invite.cid);
            card.expirationDateLabel = validUntil(invite.expires);
            card.baseConversation.groupValidationInfo = new GroupValidationInfoModel();
            card.baseConversation.groupValidationInfo.type = validationType(invite.cid);
            return LwpServer.ok(req, cast, card);
        });
        LwpServer.serve("/r/Adaptor/IMI/addGroupMemberByQrcodeV2", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Long.class, Integer.class);
            String cid = (String) a[0];
            Long inviter = (Long) a[1];
            Long verifiedInviter;
            synchronized (LOCK) {
                verifiedInviter = verified.get(uid + "\n" + cid);
            }
            if (verifiedInviter == null || !verifiedInviter.equals(inviter) || !isGroupMember(inviter, cid)) {
                return LwpServer.error(req, cast, 400, "400", "no valid invite to " + cid);
            }
            if (validationType(cid) == 2) {
                return LwpServer.error(req, cast, 400, "400", "joining " + cid + " needs the owner's approval");
            }
            if (!ImServices.addMember(cid, uid)) {
                return LwpServer.error(req, cast, 400, "400", "no group " + cid);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLConversation/updateGroupValidationInfo", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, GroupValidationInfoModel.class);
            String cid = (String) a[0];
            GroupValidationInfoModel in = (GroupValidationInfoModel) a[1];
            if (cid == null || ownerOf(cid) != uid) {
                return LwpServer.error(req, cast, 400, "400", "only the group's owner sets how to join");
            }
            synchronized (LOCK) {
                validationTypes.put(cid, in == null || in.type == null ? 1 : in.type);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLGroupValidation/hasApplyJoinGroupRecently", (uid, req, cast) -> {
            HasApplyJoinGroupRecentlyModel in = (HasApplyJoinGroupRecentlyModel) LwpServer.args(cast, req,
                    HasApplyJoinGroupRecentlyModel.class)[0];
            HasApplyJoinGroupRecentlyResultModel out = new HasApplyJoinGroupRecentlyResultModel();
            out.result = 0;
            synchronized (LOCK) {
                Application app = in == null ? null : applications.get(in.conversationId + "\n" + uid);
                if (app != null && app.status == 0 && app.createdAt > System.currentTimeMillis() - 24L * 60 * 60 * 1000) {
                    out.result = 1;
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/IDLGroupValidation/applyJoinGroup", (uid, req, cast) -> {
            JoinGroupValidationModel in = (JoinGroupValidationModel) LwpServer.args(cast, req, JoinGroupValidationModel.class)[0];
            String cid = in == null ? null : in.conversationId;
            Long inviter;
            synchronized (LOCK) {
                inviter = verified.get(uid + "\n" + cid);
            }
            if (inviter == null) {
                return LwpServer.error(req, cast, 400, "400", "no valid invite to " + cid);
            }
            if (isGroupMember(uid, cid)) {
                return LwpServer.error(req, cast, 400, "400", "already a member of " + cid);
            }
            synchronized (LOCK) {
                applications.remove(cid + "\n" + uid);
                applications.put(cid + "\n" + uid, new Application(cid, uid, inviter, in.joinDescription,
                        in.origin == null ? 0 : in.origin, System.currentTimeMillis()));
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLGroupValidation/listJoinGroupValidation", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            long before = a[0] == null ? Long.MAX_VALUE : (Long) a[0];
            int count = a[1] == null ? 50 : (Integer) a[1];
            List<Application> mine = new ArrayList<>();
            synchronized (LOCK) {
                for (Application app : applications.values()) {
                    if (app.createdAt < before && ownerOf(app.cid) == uid) {
                        mine.add(0, app);
                    }
                }
            }
            List<FetchJoinGroupValidationModel> out = new ArrayList<>();
            for (Application app : mine.subList(0, Math.min(count, mine.size()))) {
                FetchJoinGroupValidationModel m = new FetchJoinGroupValidationModel();
                m.conversationId = app.cid;
                m.applyId = app.applicant;
                m.inviterId = app.inviter;
                m.joinDescription = app.description;
                m.createdAt = app.createdAt;
                m.origin = app.origin;
                m.status = app.status;
                m.baseConversation = ImServices.conversation(uid, app.cid).baseConversation;
                out.add(m);
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/IDLGroupValidation/auditJoinGroupStatus", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, AuditJoinGroupStatusModel.class, SendMessageModel.class);
            AuditJoinGroupStatusModel in = (AuditJoinGroupStatusModel) a[0];
            if (in == null || in.conversationId == null || in.applyId == null || ownerOf(in.conversationId) != uid) {
                return LwpServer.error(req, cast, 400, "400", "only the group's owner reviews its applications");
            }
            String key = in.conversationId + "\n" + in.applyId;
            synchronized (LOCK) {
                Application app = applications.get(key);
                if (app == null) {
                    return LwpServer.error(req, cast, 400, "400", "no such application");
                }
                if (in.status != null && in.status == 2) {
                    applications.remove(key);
                    return LwpServer.ok(req, cast, null);
                }
                if (in.status == null || in.status != 1) {
                    return LwpServer.error(req, cast, 400, "400", "unknown status " + in.status);
                }
                app.status = 1;
            }
            ImServices.addMember(in.conversationId, in.applyId);
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLMessageStatus/updateToRead", (uid, req, cast) -> {
            @SuppressWarnings("unchecked")
            List<Long> ids = (List<Long>) LwpServer.args(cast, req, List.class)[0];
            if (ids != null) {
                for (Object id : ids) {
                    LwpServer.StoredMessage m = message(((Number) id).longValue());
                    if (m != null && m.receivers.contains(uid)) {
                        synchronized (LOCK) {
                            readers.computeIfAbsent(m.messageId, k -> new LinkedHashSet<>()).add(uid);
                        }
                    }
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLMessage/listMemberStatusByMessageId", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, List.class, Long.class);
            LwpServer.StoredMessage m = a[1] == null ? null : message((Long) a[1]);
            if (m == null || m.senderUid != uid) {
                return LwpServer.error(req, cast, 400, "400", "no message " + a[1] + " of the caller");
            }
            List<MemberMessageStatusModel> out = new ArrayList<>();
            for (long receiver : m.receivers) {
                MemberMessageStatusModel status = new MemberMessageStatusModel();
                status.openIdEx = new OpenIdExModel();
                status.openIdEx.openId = receiver;
                status.messageId = m.messageId;
                status.status = readersOf(m.messageId).contains(receiver) ? 2 : 1;
                out.add(status);
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/IDLConversation/updateGroupNick", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            String cid = (String) a[0];
            String nick = (String) a[1];
            if (!isGroupMember(uid, cid)) {
                return LwpServer.error(req, cast, 400, "400", "not a member of " + cid);
            }
            GroupNickModel out = new GroupNickModel();
            out.groupNick = nick;
            synchronized (LOCK) {
                String key = cid + "\n" + uid;
                if (nick == null || nick.isEmpty()) {
                    nicks.remove(key);
                } else {
                    nicks.put(key, nick);
                }
                out.tag = nickTags.getOrDefault(key, 0) + 1;
                nickTags.put(key, out.tag);
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                invites.clear();
                verified.clear();
                nicks.clear();
                nickTags.clear();
                applications.clear();
                validationTypes.clear();
                readers.clear();
            }
        });
    }

    static int validationType(String cid) {
        synchronized (LOCK) {
            return validationTypes.getOrDefault(cid, 1);
        }
    }

    private static String validUntil(long at) {
        return "Valid until " + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(at));
    }

    private static LwpServer.StoredMessage message(long id) {
        for (LwpServer.StoredMessage m : LwpServer.messages(null)) {
            if (m.messageId == id) {
                return m;
            }
        }
        return null;
    }

    /** The uids who have read a message. */
    public static Set<Long> readersOf(long messageId) {
        synchronized (LOCK) {
            return new LinkedHashSet<>(readers.getOrDefault(messageId, new LinkedHashSet<>()));
        }
    }

    /** The owner of a group, or 0. */
    private static long ownerOf(String cid) {
        for (LwpServer.User u : LwpServer.users()) {
            ConversationModel m = ImServices.conversation(u.uid, cid);
            if (m != null && m.baseConversation != null && m.baseConversation.ownerId != null) {
                return m.baseConversation.ownerId;
            }
        }
        return 0;
    }

    private static boolean isGroupMember(Long uid, String cid) {
        if (uid == null || cid == null) {
            return false;
        }
        ConversationModel m = ImServices.conversation(uid, cid);
        return m != null && m.baseConversation != null && m.baseConversation.type != null
                && m.baseConversation.type == 2;
    }

    // ------------------------------------------------------------------ state, for tests

    /** The uids of a group's members, as the server holds them (empty when uid sees no such group). */
    public static List<Long> members(long uid, String cid) {
        ConversationModel m = ImServices.conversation(uid, cid);
        return m == null || m.baseConversation.openIds == null ? new ArrayList<>()
                : new ArrayList<>(m.baseConversation.openIds);
    }

    /** The reasons given by those waiting for approval to join a group, by applicant uid. */
    public static Map<Long, String> pendingApplications(String cid) {
        Map<Long, String> out = new LinkedHashMap<>();
        synchronized (LOCK) {
            for (Application app : applications.values()) {
                if (app.cid.equals(cid) && app.status == 0) {
                    out.put(app.applicant, app.description);
                }
            }
        }
        return out;
    }

    /** A member's nickname in a group, or null. */
    public static String groupNick(String cid, long uid) {
        synchronized (LOCK) {
            return nicks.get(cid + "\n" + uid);
        }
    }

    // ------------------------------------------------------------------ another user's client

    /**
     * Another user's client, logged in with phone and password on its own connection, as the
     * owner of a group uses it.
     */
    public static final class Client implements AutoCloseable {
        private final Socket socket;
        private final DataOutputStream out;
        private final DataInputStream in;
        private final Cast cast = CastFactory.getCast(CastFactory.TYPE_PACK);

        public Client(String phone, String password) {
            try {
                socket = new Socket(InetAddress.getLoopbackAddress(), LwpServer.start(0));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                LwpWire.Msg login = call("/r/OAuthI/login", new Object[]{phone, password}, null);
                OAuthModel oauth = cast.cast(login.payload, OAuthModel.class);
                call("/reg", new Object[0], oauth.accessToken);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Creates a group of this user and the given users; returns its id. */
        public String createGroup(String title, long... members) {
            CreateConversationModel m = new CreateConversationModel();
            m.type = 2;
            m.title = title;
            m.openIds = new ArrayList<>();
            for (long id : members) {
                m.openIds.add(id);
            }
            try {
                return cast.cast(call("/r/IDLConversation/create", new Object[]{m, new SendMessageModel()}, null).payload,
                        String.class);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Marks messages of others as read, as the client does once they are shown. */
        public void read(long... messageIds) {
            List<Long> ids = new ArrayList<>();
            for (long id : messageIds) {
                ids.add(id);
            }
            try {
                call("/r/IDLMessageStatus/updateToRead", new Object[]{ids}, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sends a text into a conversation; returns the message id. */
        public long sendText(String cid, String text) {
            SendMessageModel m = new SendMessageModel();
            m.uuid = java.util.UUID.randomUUID().toString();
            m.conversationId = cid;
            m.type = 1;
            m.creatorType = 1;
            m.content = new ContentModel();
            m.content.contentType = 1;
            m.content.textContent = new com.alibaba.wukong.idl.im.models.TextContentModel();
            m.content.textContent.text = text;
            try {
                return cast.cast(call("/r/IDLSend/send", new Object[]{m}, null).payload,
                        com.alibaba.wukong.idl.im.models.SendResultModel.class).messageId;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sends a text that mentions the given members (content atOpenIds: uid to name); returns the message id. */
        public long sendMention(String cid, String text, Map<Long, String> mentioned) {
            SendMessageModel m = new SendMessageModel();
            m.uuid = java.util.UUID.randomUUID().toString();
            m.conversationId = cid;
            m.type = 1;
            m.creatorType = 1;
            m.content = new ContentModel();
            m.content.contentType = 1;
            m.content.textContent = new com.alibaba.wukong.idl.im.models.TextContentModel();
            m.content.textContent.text = text;
            m.content.atOpenIds = new HashMap<>();
            for (Map.Entry<Long, String> e : mentioned.entrySet()) {
                m.content.atOpenIds.put(String.valueOf(e.getKey()), e.getValue());
            }
            try {
                return cast.cast(call("/r/IDLSend/send", new Object[]{m}, null).payload,
                        com.alibaba.wukong.idl.im.models.SendResultModel.class).messageId;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sends a message of any content (file, location, card...) into a conversation; returns the message id. */
        public long sendContent(String cid, ContentModel content) {
            SendMessageModel m = new SendMessageModel();
            m.uuid = java.util.UUID.randomUUID().toString();
            m.conversationId = cid;
            m.type = 1;
            m.creatorType = 1;
            m.content = content;
            try {
                return cast.cast(call("/r/IDLSend/send", new Object[]{m}, null).payload,
                        com.alibaba.wukong.idl.im.models.SendResultModel.class).messageId;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Shares a link card (content type 102) into a conversation; returns the message id. */
        public long sendLink(String cid, String url, String title, String text) {
            SendMessageModel m = new SendMessageModel();
            m.uuid = java.util.UUID.randomUUID().toString();
            m.conversationId = cid;
            m.type = 1;
            m.creatorType = 1;
            m.content = new ContentModel();
            m.content.contentType = 102;
            AttachmentModel link = new AttachmentModel();
            link.type = 16;
            link.url = url;
            link.size = 0L;
            link.isPreload = false;
            link.extension = new HashMap<>();
            link.extension.put("title", title);
            link.extension.put("text", text);
            m.content.attachments = new ArrayList<>(List.of(link));
            try {
                return cast.cast(call("/r/IDLSend/send", new Object[]{m}, null).payload,
                        com.alibaba.wukong.idl.im.models.SendResultModel.class).messageId;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Makes joining the group need the owner's approval (as the owner's group settings do). */
        public void requireApproval(String cid) {
            GroupValidationInfoModel m = new GroupValidationInfoModel();
            m.type = 2;
            try {
                call("/r/IDLConversation/updateGroupValidationInfo", new Object[]{cid, m}, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The id of the group an invite code leads to (verifyCodeV2, as opening the link does). */
        public String groupOfCode(String code) {
            VerifyModel verify = new VerifyModel();
            verify.code = code;
            verify.origin = 1;
            try {
                return cast.cast(call("/r/IDLConversation/verifyCodeV2", new Object[]{verify}, null).payload,
                        ConversationCardModel.class).baseConversation.conversationId;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Opens the group's invite code and applies to join with a description. */
        public void applyToJoin(String code, String description) {
            VerifyModel verify = new VerifyModel();
            verify.code = code;
            verify.origin = 1;
            try {
                ConversationCardModel card = cast.cast(call("/r/IDLConversation/verifyCodeV2", new Object[]{verify}, null).payload,
                        ConversationCardModel.class);
                JoinGroupValidationModel apply = new JoinGroupValidationModel();
                apply.conversationId = card.baseConversation.conversationId;
                apply.inviterId = card.openId;
                apply.joinDescription = description;
                apply.origin = 1;
                apply.code = code;
                call("/r/IDLGroupValidation/applyJoinGroup", new Object[]{apply}, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** An invite code of the group, as the group's QR code and link carry it. */
        public String inviteCode(String cid) {
            try {
                return cast.cast(call("/r/IDLConversation/getCode", new Object[]{cid}, null).payload, CodeModel.class).code;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private LwpWire.Msg call(String url, Object[] args, String token) throws Exception {
            String mid = LwpServer.hex(4) + " 0";
            LwpWire.Msg req = new LwpWire.Msg(url).set("mid", mid).set("dt", CastFactory.TYPE_PACK).set("token", token);
            if (args.length > 0) {
                req.payload = cast.cast(args, false);
            }
            LwpWire.write(out, req);
            LwpWire.Msg reply;
            while ((reply = LwpWire.read(in)) != null) {
                if (reply.isRequest()) {
                    LwpWire.write(out, new LwpWire.Msg("200").set("mid", reply.header("mid")));
                } else if (mid.equals(reply.header("mid"))) {
                    if (reply.status() != 200) {
                        String reason = reply.payload == null ? "" : new String(reply.payload, StandardCharsets.UTF_8);
                        throw new IllegalStateException(url + " answered " + reply.status() + " " + reason);
                    }
                    return reply;
                }
            }
            throw new java.io.IOException("connection closed during " + url);
        }

        @Override
        public void close() {
            try {
                socket.close();
            } catch (java.io.IOException ignore) {
                // already closed
            }
        }
    }
}
