// Server stand-in: the IM services of the app's long-connection server (conversations, message
// lists, per-user cloud settings) that the IM SDK calls, with state in memory. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.wukong.auth.impl.CloudSettingItem;
import com.alibaba.wukong.auth.impl.CloudSettingList;
import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.alibaba.wukong.idl.im.models.BaseConversationModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.GroupValidationInfoModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.im.models.TextContentModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers "/r/IDLConversation/create" (a group of the caller and the given users, registered with
 * LwpServer so IDLSend/send reaches its members; answers the new id), "/r/IDLConversation/getByIds"
 * and "/r/IDLConversation/getByIdUnlimited" (the conversations the caller is a member of, with
 * their last message, the caller's category of the chat (ChatExtraServices) and a group's join
 * validation type (GroupServices): single chats "smallerUid:largerUid" of two users the server
 * holds, and the groups created here), "/r/CloudSettingI/updateCloudSettings" (stores one setting of the caller
 * under a new version of the caller's settings and answers that version) and
 * "/r/CloudSettingI/getLatestSetting" (pushes the caller's settings newer than the given version on
 * "/s/setting"), "/r/IDLConversation/updateTag" (a member sets the chat's tag; the user's chat
 * with the files helper, a system account, exists from then on; before, getByIdUnlimited answers
 * it with no conversation). Settings are per
 * user, keyed by module and key; each change raises the user's version.
 */
public final class ImServices {

    private static final Object LOCK = new Object();
    /** uid to (module + "\n" + key) to setting. */
    private static final Map<Long, Map<String, CloudSettingItem>> settings = new HashMap<>();
    private static final Map<Long, Long> settingVersions = new HashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static long nextGroupId = 1;
    /** The files helper's account: a system account; its chat with a user exists once set up (updateTag). */
    static final long FILES_HELPER_UID = 4248001L;
    /** Tags of single chats set through IDLConversation/updateTag. */
    private static final Map<String, Long> singleTags = new HashMap<>();
    /** Team sub-groups: a child group's cid to its parent group's cid (the parent is then a folder). */
    private static final Map<String, String> parents = new HashMap<>();
    /** each member's own settings of a chat (the chat's private extension), by cid and uid */
    private static final Map<String, Map<String, String>> memberExtensions = new HashMap<>();

    /** A group conversation created through IDLConversation/create. */
    private static final class Group {
        final String cid;
        final long ownerId;
        final long createdAt;
        final String title;
        final String icon;
        long tag;
        /** 2 a group, 3 a secret (burn-after-reading) chat. */
        final int type;
        Map<String, String> extension;
        final Set<Long> members = new LinkedHashSet<>();

        Group(String cid, long ownerId, long createdAt, CreateConversationModel in) {
            this.cid = cid;
            this.ownerId = ownerId;
            this.createdAt = createdAt;
            this.title = in.title;
            // a chosen (custom or enterprise) icon stands in place of the generated one
            this.icon = in.iconOption != null && in.iconOption.customIcon != null
                    && in.iconOption.customIcon.customIconMediaId != null ? in.iconOption.customIcon.customIconMediaId : in.icon;
            this.tag = in.tag == null ? 0 : in.tag;
            this.type = in.type != null && in.type == 3 ? 3 : 2;
            this.extension = in.extension;
        }
    }

    private ImServices() {
    }

    static void register() {
        LwpServer.serve("/r/IDLConversation/create", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, CreateConversationModel.class, SendMessageModel.class);
            CreateConversationModel in = (CreateConversationModel) a[0];
            if (in == null) {
                return LwpServer.error(req, cast, 400, "400", "conversation required");
            }
            Set<Long> members = new LinkedHashSet<>();
            members.add(uid);
            if (in.openIds != null) {
                for (Long id : in.openIds) {
                    if (id == null || LwpServer.user(id) == null) {
                        return LwpServer.error(req, cast, 400, "400", "no such user " + id);
                    }
                    members.add(id);
                }
            }
            String cid;
            if (in.type != null && in.type == 1) {
                if (members.size() != 2) {
                    return LwpServer.error(req, cast, 400, "400", "a single chat has two members");
                }
                Long[] pair = members.toArray(new Long[0]);
                cid = Math.min(pair[0], pair[1]) + ":" + Math.max(pair[0], pair[1]);
            } else {
                synchronized (LOCK) {
                    cid = "$" + (nextGroupId++) + "$" + LwpServer.hex(4);
                    Group g = new Group(cid, uid, System.currentTimeMillis(), in);
                    g.members.addAll(members);
                    groups.put(cid, g);
                }
                long[] ids = new long[members.size()];
                int i = 0;
                for (long id : members) {
                    ids[i++] = id;
                }
                LwpServer.addConversation(cid, ids);
            }
            return LwpServer.ok(req, cast, cid);
        });
        LwpServer.serve("/r/IDLConversation/updateMemberExtension", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, List.class, Map.class);
            if (a[0] == null || conversation(uid, (String) a[0]) == null) {
                return LwpServer.error(req, cast, 400, "101002", "not a member of the conversation");
            }
            // a member replaces his own settings of the chat only
            @SuppressWarnings("unchecked")
            Map<String, String> own = a[2] == null ? new HashMap<>() : new HashMap<>((Map<String, String>) a[2]);
            synchronized (LOCK) {
                memberExtensions.put(a[0] + "/" + uid, own);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLConversation/getByIds", (uid, req, cast) -> {
            @SuppressWarnings("unchecked")
            List<String> cids = (List<String>) LwpServer.args(cast, req, List.class)[0];
            List<ConversationModel> out = new ArrayList<>();
            if (cids != null) {
                for (String cid : cids) {
                    ConversationModel m = conversation(uid, cid);
                    if (m != null) {
                        out.add(m);
                    }
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/IDLConversation/getByIdUnlimited", (uid, req, cast) -> {
            String cid = (String) LwpServer.args(cast, req, String.class)[0];
            ConversationModel m = conversation(uid, cid);
            if (m == null && isFilesHelperChat(uid, cid)) {
                return LwpServer.ok(req, cast, null); // not set up yet: no conversation, no error
            }
            return m == null ? LwpServer.error(req, cast, 400, "400", "no conversation " + cid) : LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/IDLConversation/updateTag", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Long.class);
            String cid = (String) a[0];
            long tag = a[1] == null ? 0 : (Long) a[1];
            synchronized (LOCK) {
                Group g = groups.get(cid);
                if (g != null && g.members.contains(uid)) {
                    g.tag = tag;
                    return LwpServer.ok(req, cast, null);
                }
            }
            if (conversation(uid, cid) == null && !isFilesHelperChat(uid, cid)) {
                return LwpServer.error(req, cast, 400, "400", "no conversation " + cid);
            }
            synchronized (LOCK) {
                singleTags.put(cid, tag);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/CloudSettingI/updateCloudSettings", (uid, req, cast) -> {
            CloudSettingItem in = (CloudSettingItem) LwpServer.args(cast, req, CloudSettingItem.class)[0];
            if (in == null || in.moduleName == null || in.key == null) {
                return LwpServer.error(req, cast, 400, "400", "moduleName and key required");
            }
            CloudSettingItem stored = store(uid, in.moduleName, in.key, in.value, in.effectScope);
            return LwpServer.ok(req, cast, stored.version);
        });
        LwpServer.serve("/r/CloudSettingI/getLatestSetting", (uid, req, cast) -> {
            Long since = (Long) LwpServer.args(cast, req, Long.class)[0];
            CloudSettingList newer = newerThan(uid, since == null ? 0 : since);
            LwpWire.Msg reply = LwpServer.ok(req, cast, null);
            if (!newer.items.isEmpty()) {
                LwpServer.pushTo(uid, "/s/setting", CastFactory.getCast(CastFactory.TYPE_PACK).cast(newer, false));
            }
            return reply;
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                groups.clear();
                nextGroupId = 1;
                singleTags.clear();
                parents.clear();
                memberExtensions.clear();
                settings.clear();
                settingVersions.clear();
            }
        });
    }

    // ------------------------------------------------------------------ conversations

    /**
     * The type (1 single chat, 2 group, 3 secret chat), tag and member uids of a chat created here
     * or a single chat whose tag was set, or null.
     */
    public static List<Long> typeTagMembers(String cid) {
        synchronized (LOCK) {
            Group g = groups.get(cid);
            if (g == null) {
                Long tag = singleTags.get(cid);
                if (tag == null) {
                    return null;
                }
                List<Long> out = new ArrayList<>(List.of(1L, tag));
                for (String id : cid.split(":")) {
                    out.add(Long.parseLong(id));
                }
                return out;
            }
            List<Long> out = new ArrayList<>(List.of((long) g.type, g.tag));
            out.addAll(g.members);
            return out;
        }
    }

    /** Files the group cid under the group parentCid, as an org's team does with its sub-groups. */
    public static void setParent(String cid, String parentCid) {
        synchronized (LOCK) {
            parents.put(cid, parentCid);
        }
    }

    /** Sets the tag of a single chat (5: a service account's chat), as the server does for an account's chats. */
    public static void setSingleTag(String cid, long tag) {
        synchronized (LOCK) {
            singleTags.put(cid, tag);
        }
    }

    /** Sets one key of a group's extension (null takes it out), as the server's own services do. */
    static void putExtension(String cid, String key, String value) {
        synchronized (LOCK) {
            Group g = groups.get(cid);
            if (g == null) {
                return;
            }
            Map<String, String> extension = g.extension == null ? new HashMap<>() : new HashMap<>(g.extension);
            if (value == null) {
                extension.remove(key);
            } else {
                extension.put(key, value);
            }
            g.extension = extension;
        }
    }

    /** Sets one of the user's own settings of a chat (as the user's other device does), e.g. auto_translate. */
    public static void setMemberExtension(String cid, long uid, String key, String value) {
        synchronized (LOCK) {
            memberExtensions.computeIfAbsent(cid + "/" + uid, k -> new HashMap<>()).put(key, value);
        }
    }

    /** One of the user's own settings of a chat, as the server holds it, or null. */
    public static String memberExtension(String cid, long uid, String key) {
        synchronized (LOCK) {
            Map<String, String> own = memberExtensions.get(cid + "/" + uid);
            return own == null ? null : own.get(key);
        }
    }

    /** Adds a user to a group created here (as a join does); false when there is no such group. */
    static boolean addMember(String cid, long uid) {
        synchronized (LOCK) {
            Group g = groups.get(cid);
            if (g == null) {
                return false;
            }
            g.members.add(uid);
        }
        LwpServer.addConversation(cid, uid);
        return true;
    }

    /** Takes a member out of a group created here (as a removal or a quit does); false when not a member. */
    static boolean removeMember(String cid, long uid) {
        synchronized (LOCK) {
            Group g = groups.get(cid);
            return g != null && g.members.remove(uid);
        }
    }

    /** Whether cid is the chat of the user with the files helper ("smallerUid:largerUid"). */
    static boolean isFilesHelperChat(long uid, String cid) {
        return (Math.min(uid, FILES_HELPER_UID) + ":" + Math.max(uid, FILES_HELPER_UID)).equals(cid)
                && LwpServer.user(uid) != null;
    }

    /** The conversation as the caller sees it, or null when it is none of the caller's. */
    static ConversationModel conversation(long uid, String cid) {
        if (cid == null) {
            return null;
        }
        BaseConversationModel base = new BaseConversationModel();
        base.conversationId = cid;
        base.status = 1;
        synchronized (LOCK) {
            Group g = groups.get(cid);
            if (g != null) {
                if (!g.members.contains(uid)) {
                    return null;
                }
                base.type = g.type;
                base.title = g.title;
                base.icon = g.icon;
                base.tag = g.tag;
                base.extension = g.extension;
                base.createAt = g.createdAt;
                base.ownerId = g.ownerId;
                base.memberCount = g.members.size();
                base.openIds = new ArrayList<>(g.members);
                base.parentId = parents.get(cid);
                base.nodeType = parents.containsValue(cid) ? 1 : 0;
            }
        }
        if (base.type == null) {
            String[] pair = cid.split(":");
            long a;
            long b;
            try {
                a = pair.length == 2 ? Long.parseLong(pair[0]) : 0;
                b = pair.length == 2 ? Long.parseLong(pair[1]) : 0;
            } catch (NumberFormatException e) {
                return null;
            }
            if (isFilesHelperChat(uid, cid)) {
                boolean setUp;
                synchronized (LOCK) {
                    setUp = singleTags.containsKey(cid);
                }
                if (!setUp && LwpServer.messages(cid).isEmpty()) {
                    return null;
                }
            } else if ((a != uid && b != uid) || LwpServer.user(a) == null || LwpServer.user(b) == null) {
                return null;
            }
            base.type = 1;
            synchronized (LOCK) {
                base.tag = singleTags.getOrDefault(cid, 0L);
            }
            base.memberCount = 2;
            base.openIds = new ArrayList<>(List.of(a, b));
        }
        synchronized (LOCK) {
            Map<String, String> own = memberExtensions.get(cid + "/" + uid);
            base.memberExtension = own == null ? null : new HashMap<>(own);
        }
        base.categoryId = ChatExtraServices.categoryOf(uid, cid);
        if (base.type != 1) {
            base.groupValidationInfo = new GroupValidationInfoModel();
            base.groupValidationInfo.type = GroupServices.validationType(cid);
        }
        ConversationModel m = new ConversationModel();
        m.baseConversation = base;
        m.lastMessages = new ArrayList<>();
        List<LwpServer.StoredMessage> sent = LwpServer.messages(cid);
        if (!sent.isEmpty()) {
            LwpServer.StoredMessage last = sent.get(sent.size() - 1);
            m.lastMessages.add(last.model);
            base.lastMsgCreateAt = last.createdAt;
            if (base.createAt == null) {
                base.createAt = sent.get(0).createdAt;
            }
        }
        return m;
    }

    /**
     * The conversations a user is a member of: the groups created here and the single chats with
     * another user that hold messages; the most recently active first.
     */
    static List<ConversationModel> conversationsOf(long uid) {
        List<String> cids = new ArrayList<>();
        synchronized (LOCK) {
            for (Group g : groups.values()) {
                if (g.members.contains(uid)) {
                    cids.add(g.cid);
                }
            }
        }
        for (LwpServer.User u : LwpServer.users()) {
            String cid = Math.min(uid, u.uid) + ":" + Math.max(uid, u.uid);
            if (u.uid != uid && !LwpServer.messages(cid).isEmpty()) {
                cids.add(cid);
            }
        }
        List<ConversationModel> out = new ArrayList<>();
        for (String cid : cids) {
            ConversationModel m = conversation(uid, cid);
            if (m != null) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(lastActive(b), lastActive(a)));
        return out;
    }

    private static long lastActive(ConversationModel m) {
        BaseConversationModel base = m.baseConversation;
        Long at = base.lastMsgCreateAt != null ? base.lastMsgCreateAt : base.createAt;
        return at == null ? 0 : at;
    }

    // ------------------------------------------------------------------ cloud settings

    /**
     * Sets one cloud setting of a user, as the user's other device would, and pushes it to the
     * user's connections; returns the user's new settings version.
     */
    public static long setCloudSetting(long uid, String module, String key, String value) {
        CloudSettingItem stored = store(uid, module, key, value, null);
        CloudSettingList list = new CloudSettingList();
        list.items = new ArrayList<>();
        list.items.add(stored);
        list.version = stored.version;
        try {
            LwpServer.pushTo(uid, "/s/setting", CastFactory.getCast(CastFactory.TYPE_PACK).cast(list, false));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return stored.version;
    }

    /** The value of a user's cloud setting, or null. */
    public static String cloudSetting(long uid, String module, String key) {
        synchronized (LOCK) {
            Map<String, CloudSettingItem> mine = settings.get(uid);
            CloudSettingItem item = mine == null ? null : mine.get(module + "\n" + key);
            return item == null ? null : item.value;
        }
    }

    private static CloudSettingItem store(long uid, String module, String key, String value, Integer effectScope) {
        synchronized (LOCK) {
            long version = settingVersions.getOrDefault(uid, 0L) + 1;
            settingVersions.put(uid, version);
            CloudSettingItem item = new CloudSettingItem();
            item.openId = uid;
            item.moduleName = module;
            item.key = key;
            item.value = value;
            item.effectScope = effectScope;
            item.version = version;
            settings.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(module + "\n" + key, item);
            return item;
        }
    }

    private static CloudSettingList newerThan(long uid, long since) {
        CloudSettingList list = new CloudSettingList();
        list.items = new ArrayList<>();
        synchronized (LOCK) {
            Map<String, CloudSettingItem> mine = settings.get(uid);
            if (mine != null) {
                for (CloudSettingItem item : mine.values()) {
                    if (item.version > since) {
                        list.items.add(item);
                    }
                }
            }
            list.version = settingVersions.getOrDefault(uid, 0L);
        }
        return list;
    }

    // ------------------------------------------------------------------ another user's client

    /**
     * Sends a text into a conversation as another user would from their own client: a second
     * connection logs in with phone and password, registers and calls IDLSend/send. Returns the
     * new message id.
     */
    public static long sendText(String phone, String password, String cid, String text) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), LwpServer.start(0))) {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            Cast cast = CastFactory.getCast(CastFactory.TYPE_PACK);
            LwpWire.Msg login = call(out, in, cast, "/r/OAuthI/login", new Object[]{phone, password}, null);
            OAuthModel oauth = cast.cast(login.payload, OAuthModel.class);
            call(out, in, cast, "/reg", new Object[0], oauth.accessToken);
            SendMessageModel m = new SendMessageModel();
            m.uuid = UUID.randomUUID().toString();
            m.conversationId = cid;
            m.type = 1;
            m.creatorType = 1;
            m.content = new ContentModel();
            m.content.contentType = 1;
            m.content.textContent = new TextContentModel();
            m.content.textContent.text = text;
            LwpWire.Msg sent = call(out, in, cast, "/r/IDLSend/send", new Object[]{m}, null);
            return cast.cast(sent.payload, SendResultModel.class).messageId;
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server is not reachable", e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a group as another user would from their own client (IDLConversation/create over a
     * second connection) and sends its first text into it, so the members' clients learn of it.
     * Returns the new conversation id.
     */
    public static String createGroup(String phone, String password, String title, String firstText, long... others) {
        return createGroup(phone, password, title, 0L, null, firstText, others);
    }

    /**
     * As createGroup, with the tag (e.g. 2: an org group) and the extension (e.g. "id": the group's
     * org) the creating client gives.
     */
    public static String createGroup(String phone, String password, String title, long tag, Map<String, String> extension,
                                     String firstText, long... others) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), LwpServer.start(0))) {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            Cast cast = CastFactory.getCast(CastFactory.TYPE_PACK);
            LwpWire.Msg login = call(out, in, cast, "/r/OAuthI/login", new Object[]{phone, password}, null);
            OAuthModel oauth = cast.cast(login.payload, OAuthModel.class);
            call(out, in, cast, "/reg", new Object[0], oauth.accessToken);
            CreateConversationModel c = new CreateConversationModel();
            c.type = 2;
            c.title = title;
            c.tag = tag;
            c.extension = extension;
            c.openIds = new ArrayList<>();
            for (long id : others) {
                c.openIds.add(id);
            }
            LwpWire.Msg created = call(out, in, cast, "/r/IDLConversation/create", new Object[]{c, null}, null);
            String cid = cast.cast(created.payload, String.class);
            SendMessageModel m = new SendMessageModel();
            m.uuid = UUID.randomUUID().toString();
            m.conversationId = cid;
            m.type = 1;
            m.creatorType = 1;
            m.content = new ContentModel();
            m.content.contentType = 1;
            m.content.textContent = new TextContentModel();
            m.content.textContent.text = firstText;
            call(out, in, cast, "/r/IDLSend/send", new Object[]{m}, null);
            return cid;
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server is not reachable", e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static LwpWire.Msg call(DataOutputStream out, DataInputStream in, Cast cast, String url, Object[] args,
                                    String token) throws Exception {
        String mid = LwpServer.hex(4) + " 0";
        LwpWire.Msg req = new LwpWire.Msg(url).set("mid", mid).set("dt", CastFactory.TYPE_PACK).set("token", token);
        if (args.length > 0) {
            req.payload = cast.cast(args, false);
        }
        LwpWire.write(out, req);
        LwpWire.Msg reply;
        while ((reply = LwpWire.read(in)) != null) {
            if (reply.isRequest()) {
                // a push to this user: acknowledge it
                LwpWire.Msg ack = new LwpWire.Msg("200").set("mid", reply.header("mid"));
                LwpWire.write(out, ack);
            } else if (mid.equals(reply.header("mid"))) {
                if (reply.status() != 200) {
                    String reason = reply.payload == null ? "" : new String(reply.payload, StandardCharsets.UTF_8);
                    throw new IllegalStateException(url + " answered " + reply.status() + " " + reason);
                }
                return reply;
            }
        }
        throw new IOException("connection closed during " + url);
    }
}
