// Server stand-in: a small working replacement for the app's long-connection server (the LWP
// gateway and the few IDL services the tests reach), run on loopback in the same JVM as the app.
// It speaks the client's wire form (see LwpWire) and the client's own IDL payload codec
// (com.selrovel.pack.common.CastFactory: MessagePack maps keyed by @FieldId, "dt: j" for JSON),
// and keeps all state in memory: users added by addUser, tokens it issued, connections, messages.
// The app reaches it when System property "lwp.server" is "127.0.0.1:<port>" (read first by
// com.selrovel.protocol.android.LWPCore).
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.wukong.auth.impl.RegisterResponse;
import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.alibaba.wukong.idl.auth.models.RefreshTokenModel;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReceiverMessageStatusModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.im.models.SenderMessageStatusModel;
import com.selrovel.idl.service.ResultError;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers: "/!" (heartbeat), "/reg" (binds a connection to the user of an access token; no token
 * gives an anonymous connection), "/r/OAuthI/login" (phone, password), "/r/Adaptor/LoginI/login"
 * (the app's password login), "/r/OAuthI/refreshToken" and "/r/IDLSend/send", which stores the
 * message and pushes it on "/s/msg_push" to every other member's connection; kickOut pushes
 * "/push/kickout", and so does "/r/OAuthI/kickout" (origin, catcode) to the caller's other
 * connections (its other terminals), which it unbinds. URLs registered by the other service files of this folder (serve) are answered
 * by them. Anything else is answered 404. Requests other than heartbeat, /reg and the logins need a registered user (401).
 */
public final class LwpServer {

    /** Lifetime of an access token, in seconds. */
    public static final long TOKEN_TTL_SECONDS = 2 * 60 * 60;

    /** A user the server holds. */
    public static final class User {
        public final long uid;
        public final String phone;
        public final String nick;
        final String password;

        User(long uid, String phone, String password, String nick) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.nick = nick;
        }
    }

    /** A message accepted by IDLSend/send. */
    public static final class StoredMessage {
        public final long messageId;
        public final String conversationId;
        public final long senderUid;
        public final long createdAt;
        public final Set<Long> receivers;
        /** Receivers whose connection acknowledged the push. */
        public final Set<Long> acked = new LinkedHashSet<>();
        public final MessageModel model;

        StoredMessage(long messageId, String cid, long sender, long createdAt, Set<Long> receivers, MessageModel model) {
            this.messageId = messageId;
            this.conversationId = cid;
            this.senderUid = sender;
            this.createdAt = createdAt;
            this.receivers = receivers;
            this.model = model;
        }

        public String text() {
            BaseMessageModel base = model.baseMessage;
            return base.content != null && base.content.textContent != null ? base.content.textContent.text : null;
        }
    }

    private static final class Token {
        final long uid;
        final long expiresAt;

        Token(long uid, long expiresAt) {
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private static final Map<Long, User> usersByUid = new LinkedHashMap<>();
    private static final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private static final Map<String, Long> refreshTokens = new LinkedHashMap<>();
    private static final Map<String, Set<Long>> conversations = new LinkedHashMap<>();
    private static final List<StoredMessage> messages = new ArrayList<>();
    private static final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** This edition's users have uids between 150000000000 and 160000000000 (UserEngine.isCurrentUserNewXuexi). */
    private static long nextUid = 150000000001L;
    private static long nextMessageId = 1;
    private static ServerSocket serverSocket;
    private static Thread acceptThread;

    /** One request URL answered by another file of the stand-in, for a registered user. */
    interface Service {
        LwpWire.Msg handle(long uid, LwpWire.Msg req, Cast cast) throws Exception;
    }

    private static final Map<String, Service> SERVICES = new LinkedHashMap<>();
    private static final List<Runnable> RESETS = new CopyOnWriteArrayList<>();
    private static final Set<String> OPEN = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Headers of the last request to each URL; headers queued for a user's next answer to an "/r/" request. */
    private static final Map<String, Map<String, List<String>>> requestHeaders = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Long, List<String[]>> answerHeaders = new java.util.concurrent.ConcurrentHashMap<>();
    /** Answers to plain pushes (pushTo): topic to the statuses the app acknowledged them with. */
    private static final Map<String, List<Integer>> pushAcks = new java.util.concurrent.ConcurrentHashMap<>();

    static {
        // each service file of the stand-in registers its URLs here
        ImServices.register();
        ShellServices.register();
        OpsServices.register();
        MediaServices.register();
        UserServices.register();
        BaseServices.register();
        AguaServices.register();
        ConfigServices.register();
        RelationServices.register();
        NetServices.register();
        ShellJobServices.register();
        OpenLibServices.register();
        OpenWidgetServices.register();
        HubServices.register();
        MediaCoreServices.register();
        TraceServices.register();
        BaseKitServices.register();
        ShellHomeServices.register();
        KeepAliveServices.register();
        SdkHelperServices.register();
        VerifyServices.register();
        GatewayServices.register();
        WalletServices.register();
        ContractServices.register();
        PlayerServices.register();
        FeedServices.register();
        NotifyServices.register();
        DevServices.register();
        KeyServices.register();
        CardServices.register();
        FaceServices.register();
        DriveServices.register();
        UcMediaServices.register();
        UcVideoServices.register();
        DingServices.register();
        GroupServices.register();
        ContactServices.register();
        LightAppServices.register();
        ContactJoinServices.register();
        ProfileServices.register();
        SearchServices.register();
        ConfServices.register();
        ConfMoreServices.register();
        ChatExtraServices.register();
        RedPacketServices.register();
        OrgServices.register();
        FeedMoreServices.register();
        GroupMoreServices.register();
        ProfileMoreServices.register();
        AccountSecServices.register();
        DriveMoreServices.register();
        DriveHomeServices.register();
        AiMoreServices.register();
        TeleConfMoreServices.register();
        LoginMoreServices.register();
        OrgAdminServices.register();
        StudyServices.register();
        LiveRecordServices.register();
        DingMoreServices.register();
        CalendarServices.register();
        MiniAppServices.register();
        ClientContainerServices.register();
        FaceCertifyServices.register();
        CallServices.register();
        LiveServices.register();
        LiveRoomServices.register();
        ClientEventServices.register();
        WalletHomeServices.register();
        CircleServices.register();
        RedPacketSendServices.register();
        GuardServices.register();
        OrgStaffServices.register();
        ChatScreenServices.register();
        OaServices.register();
        AttendanceServices.register();
        MailServices.register();
        DriveGroupServices.register();
        DriveStatisticServices.register();
        FeedsJobServices.register();
        ChatRobotServices.register();
        ChatEmotionServices.register();
        ApmtServices.register();
        ChatTranslateServices.register();
        PublicAccountServices.register();
        ChatForwardServices.register();
        ShellSyncServices.register();
        SportAuthServices.register();
        MicroAppSearchServices.register();
        FunctionSearchServices.register();
        ExternalContactSearchServices.register();
        DeptSearchServices.register();
        OrgHomepageSearchServices.register();
        ExternalOrgSearchServices.register();
        SearchMiddlePageServices.register();
        ExternalServices.register();
        CrmServices.register();
        MailOrgServices.register();
        LiveBookingServices.register();
        FriendShareServices.register();
        MailNotifyServices.register();
        MailRestServices.register();
        DriveLinkServices.register();
        DriveCommentServices.register();
        DriveCoFolderServices.register();
        DriveOnlineDocServices.register();
        AlphaDeviceServices.register();
        PstnConfServices.register();
        ProjectionServices.register();
        CsConfigServices.register();
        AvChannelServices.register();
        LbsServices.register();
        SharePreviewServices.register();
        GroupThemeServices.register();
        IndustryGroupServices.register();
    }

    private LwpServer() {
    }

    static void serve(String url, Service service) {
        SERVICES.put(url, service);
    }

    /** A URL answered before log-in too (sign-up, SMS codes, token log-in): uid is 0 then. */
    static void serveOpen(String url, Service service) {
        SERVICES.put(url, service);
        OPEN.add(url);
    }

    /** Runs on reset: a service file forgets its own state. */
    static void onReset(Runnable forget) {
        RESETS.add(forget);
    }

    static List<User> users() {
        synchronized (LOCK) {
            return new ArrayList<>(usersByUid.values());
        }
    }

    /** The members declared for a conversation (addConversation), in the order they were added. */
    static List<Long> members(String cid) {
        synchronized (LOCK) {
            Set<Long> m = conversations.get(cid);
            return m == null ? new ArrayList<>() : new ArrayList<>(m);
        }
    }

    static User user(long uid) {
        synchronized (LOCK) {
            return usersByUid.get(uid);
        }
    }

    /** Writes a message (such as a PARTIAL reply before the answer) to the user's first connection. */
    static void writeTo(long uid, LwpWire.Msg msg) throws IOException {
        for (Conn c : conns) {
            if (c.uid == uid) {
                LwpWire.write(c.out, msg);
                return;
            }
        }
        throw new IllegalStateException("no connection of user " + uid);
    }

    /** Whether the user has a connection over the LWS secure channel. */
    public static boolean securelyConnected(long uid) {
        for (Conn c : conns) {
            if (c.uid == uid && c.secure) {
                return true;
            }
        }
        return false;
    }

    /** Sends a push on topic to every connection of the user; returns how many got it. */
    static int pushTo(long uid, String topic, byte[] payload) {
        int n = 0;
        for (Conn c : conns) {
            if (c.uid == uid) {
                c.push(topic, null, payload);
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ control, for the start command and tests

    /**
     * Starts listening on 127.0.0.1 (port 0 picks a free one) and returns the port; a second call
     * returns the running server's port.
     */
    public static int start(int port) throws IOException {
        synchronized (LOCK) {
            if (serverSocket != null && !serverSocket.isClosed()) {
                return serverSocket.getLocalPort();
            }
            final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            serverSocket = ss;
            LwsChannel.publishCertificate();
            Thread t = new Thread(() -> acceptLoop(ss), "lwp-standin-accept");
            t.setDaemon(true);
            acceptThread = t;
            t.start();
            return ss.getLocalPort();
        }
    }

    public static void stop() {
        Thread accepting;
        synchronized (LOCK) {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException ignore) {
                    // closing anyway
                }
                serverSocket = null;
            }
            accepting = acceptThread;
            acceptThread = null;
        }
        // the port is free only once the accepting thread has left accept()
        if (accepting != null) {
            try {
                accepting.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Forgets every user, token, conversation and message. */
    public static void reset() {
        synchronized (LOCK) {
            usersByPhone.clear();
            usersByUid.clear();
            accessTokens.clear();
            refreshTokens.clear();
            conversations.clear();
            messages.clear();
        }
        requestHeaders.clear();
        answerHeaders.clear();
        pushAcks.clear();
        for (Runnable forget : RESETS) {
            forget.run();
        }
    }

    /** Adds a user who can log in with phone and password; returns the new uid. */
    public static long addUser(String phone, String password, String nick) {
        synchronized (LOCK) {
            if (usersByPhone.containsKey(phone)) {
                throw new IllegalArgumentException("phone already registered: " + phone);
            }
            User u = new User(nextUid++, phone, password, nick);
            usersByPhone.put(phone, u);
            usersByUid.put(u.uid, u);
            return u.uid;
        }
    }

    /** Declares the members of a conversation (group chats; single chats "uidA:uidB" need none). */
    public static void addConversation(String cid, long... uids) {
        synchronized (LOCK) {
            Set<Long> members = conversations.computeIfAbsent(cid, k -> new LinkedHashSet<>());
            for (long uid : uids) {
                members.add(uid);
            }
        }
    }

    public static List<StoredMessage> messages(String cid) {
        synchronized (LOCK) {
            List<StoredMessage> out = new ArrayList<>();
            for (StoredMessage m : messages) {
                if (cid == null || cid.equals(m.conversationId)) {
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** The stored message of that id, or null. */
    static StoredMessage message(long messageId) {
        synchronized (LOCK) {
            for (StoredMessage m : messages) {
                if (m.messageId == messageId) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Ends the user's sessions, as when the account signs in elsewhere: the user's tokens stop
     * working, and each of the user's connections gets "/push/kickout" with the reason as UTF-8
     * text and is no longer bound to the user.
     */
    public static void kickOut(long uid, String reason) {
        synchronized (LOCK) {
            accessTokens.values().removeIf(token -> token.uid == uid);
            refreshTokens.values().removeIf(owner -> owner == uid);
        }
        for (Conn c : conns) {
            if (c.uid == uid) {
                c.uid = 0;
                c.push("/push/kickout", null, reason.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The headers of the last request to url, or null if none came. */
    public static Map<String, List<String>> requestHeaders(String url) {
        return requestHeaders.get(url);
    }

    /** The statuses the app answered plain pushes on topic with, in order; empty if none. */
    public static List<Integer> pushAcks(String topic) {
        return pushAcks.getOrDefault(topic, new ArrayList<>());
    }

    /** Adds a header to the user's next answer to an "/r/" request. */
    public static void queueAnswerHeader(long uid, String name, String value) {
        answerHeaders.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(new String[]{name, value});
    }

    /** The number of connections bound to the user (its signed-in terminals). */
    public static int sessions(long uid) {
        int n = 0;
        for (Conn c : conns) {
            if (c.uid == uid) {
                n++;
            }
        }
        return n;
    }

    public static boolean isOnline(long uid) {
        for (Conn c : conns) {
            if (c.uid == uid) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ connections

    private static void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                conns.add(c);
                if (ss.isClosed()) {
                    // stop() closed the port while this connection was being accepted
                    c.close();
                    return;
                }
                Thread t = new Thread(c::readLoop, "lwp-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static final class Conn {
        final Socket socket;
        volatile DataOutputStream out;
        /** The connection speaks the LWS secure channel (LwsChannel). */
        volatile boolean secure;
        volatile long uid;
        volatile String sid;
        /** Pushes sent and not yet acknowledged: push mid to message. */
        final Map<String, StoredMessage> unacked = new LinkedHashMap<>();
        /** Plain pushes sent and not yet acknowledged: push mid to topic. */
        final Map<String, String> unackedTopics = new java.util.concurrent.ConcurrentHashMap<>();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void readLoop() {
            try (BufferedInputStream raw = new BufferedInputStream(socket.getInputStream())) {
                raw.mark(1);
                int first = raw.read();
                raw.reset();
                DataInputStream in = new DataInputStream(raw);
                if (LwsChannel.isHello(first)) {
                    LwsChannel lws = new LwsChannel(raw, new BufferedOutputStream(socket.getOutputStream()));
                    out = new DataOutputStream(lws.out);
                    in = new DataInputStream(new BufferedInputStream(lws.in));
                    secure = true;
                }
                LwpWire.Msg msg;
                while ((msg = LwpWire.read(in)) != null) {
                    if (msg.isRequest()) {
                        requestHeaders.put(msg.startLine, msg.headers);
                        LwpWire.Msg reply = handle(this, msg);
                        List<String[]> queued = msg.startLine.startsWith("/r/") ? answerHeaders.remove(uid) : null;
                        for (int i = 0; queued != null && i < queued.size(); i++) {
                            reply.add(queued.get(i)[0], queued.get(i)[1]);
                        }
                        LwpWire.write(out, reply);
                        if ("/reg".equals(msg.startLine) && reply.status() == 200 && uid != 0) {
                            deliverPending(this);
                        }
                    } else {
                        onAck(msg);
                    }
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                close();
            }
        }

        void onAck(LwpWire.Msg msg) {
            StoredMessage m;
            synchronized (unacked) {
                m = unacked.remove(msg.header("mid"));
            }
            String topic = unackedTopics.remove(msg.header("mid"));
            if (topic != null) {
                pushAcks.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(msg.status());
            }
            if (m != null && msg.status() == 200) {
                synchronized (LOCK) {
                    m.acked.add(uid);
                }
            }
        }

        void push(String topic, StoredMessage m, byte[] payload) {
            String mid = hex(4) + " 0";
            LwpWire.Msg req = new LwpWire.Msg(topic).set("mid", mid);
            req.payload = payload;
            synchronized (unacked) {
                unacked.put(mid, m);
            }
            if (m == null) {
                unackedTopics.put(mid, topic);
            }
            try {
                LwpWire.write(out, req);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignore) {
                // already closed
            }
        }
    }

    // ------------------------------------------------------------------ requests

    private static LwpWire.Msg handle(Conn conn, LwpWire.Msg req) {
        String url = req.startLine;
        Cast cast = CastFactory.getCast(req.header("dt"));
        try {
            switch (url) {
                case "/!":
                    return reply(req, 200);
                case "/reg":
                    return register(conn, req, cast);
                case "/r/OAuthI/login": {
                    Object[] a = args(cast, req, String.class, String.class);
                    User u = checkPassword((String) a[0], (String) a[1]);
                    return u == null ? text(req, 403, "wrong phone number or password") : ok(req, cast, oauth(u, issue(u)));
                }
                case "/r/Adaptor/LoginI/login": {
                    Object[] a = args(cast, req, PersonalDeviceModel.class, String.class, String.class, String.class, String.class);
                    User u = checkPassword((String) a[1], (String) a[2]);
                    return u == null ? text(req, 403, "wrong phone number or password") : ok(req, cast, loginResult(u, issue(u)));
                }
                case "/r/OAuthI/refreshToken":
                    return refresh(req, cast);
                case "/r/OAuthI/kickout": {
                    if (conn.uid == 0) {
                        return text(req, 401, "connection not registered");
                    }
                    for (Conn c : conns) {
                        if (c != conn && c.uid == conn.uid) {
                            c.uid = 0;
                            c.push("/push/kickout", null, "signed out from another terminal".getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    return ok(req, cast, null);
                }
                default:
                    break;
            }
            if (!url.startsWith("/r/") && !SERVICES.containsKey(url)) {
                return text(req, 404, "no handler for " + url);
            }
            if (conn.uid == 0 && !OPEN.contains(url)) {
                return text(req, 401, "connection not registered");
            }
            if ("/r/IDLSend/send".equals(url)) {
                return send(conn, req, cast);
            }
            Service service = SERVICES.get(url);
            if (service != null) {
                return service.handle(conn.uid, req, cast);
            }
            return text(req, 404, "no service " + url + " on the stand-in server");
        } catch (Exception e) {
            return error(req, cast, 400, "400", String.valueOf(e.getMessage()));
        }
    }

    private static LwpWire.Msg register(Conn conn, LwpWire.Msg req, Cast cast) throws Exception {
        String token = req.header("token");
        long uid = 0;
        if (token != null && !token.isEmpty()) {
            synchronized (LOCK) {
                Token t = accessTokens.get(token);
                if (t == null || t.expiresAt < System.currentTimeMillis()) {
                    return text(req, 401, "token invalid or expired");
                }
                uid = t.uid;
            }
        }
        conn.uid = uid;
        conn.sid = hex(8);
        RegisterResponse body = new RegisterResponse();
        body.code = 200;
        return ok(req, cast, body).set("sid", conn.sid);
    }

    private static User checkPassword(String account, String password) {
        if (account == null || password == null) {
            return null;
        }
        synchronized (LOCK) {
            User u = usersByPhone.get(account);
            if (u == null) {
                // "+86-13800000000" or "86-13800000000": the part after the country code
                int dash = account.lastIndexOf('-');
                u = dash >= 0 ? usersByPhone.get(account.substring(dash + 1)) : null;
            }
            return u != null && u.password.equals(password) ? u : null;
        }
    }

    /** The user an unexpired access token was issued to, or 0. */
    static long uidOfToken(String token) {
        synchronized (LOCK) {
            Token t = token == null ? null : accessTokens.get(token);
            return t == null || t.expiresAt < System.currentTimeMillis() ? 0 : t.uid;
        }
    }

    /** Issues a new access and refresh token pair: [access, refresh]. */
    static String[] issue(User u) {
        String access = hex(16);
        String refresh = hex(16);
        synchronized (LOCK) {
            accessTokens.put(access, new Token(u.uid, System.currentTimeMillis() + TOKEN_TTL_SECONDS * 1000));
            refreshTokens.put(refresh, u.uid);
        }
        return new String[]{access, refresh};
    }

    private static OAuthModel oauth(User u, String[] tokens) {
        OAuthModel m = new OAuthModel();
        m.accessToken = tokens[0];
        m.refreshToken = tokens[1];
        m.expertIn = TOKEN_TTL_SECONDS;
        m.openId = u.uid;
        return m;
    }

    static LoginResultModel loginResult(User u, String[] tokens) {
        UserProfileModel profile = new UserProfileModel();
        profile.uid = u.uid;
        profile.nick = u.nick;
        profile.mobile = u.phone;
        profile.stateCode = "+86";
        profile.isActive = true;
        profile.isDataComplete = true;
        UserProfileExtensionModel ext = new UserProfileExtensionModel();
        ext.userProfileModel = profile;
        UserProfileExtensionModel orgs = DriveHomeServices.withSpaces(ContactJoinServices.profileOf(u.uid));
        profile.orgIdList = orgs.userProfileModel.orgIdList;
        ext.orgEmployees = orgs.orgEmployees;
        profile.dingTalkId = ProfileMoreServices.accountIdOf(u.uid);
        ext.allowChangeDingTalkId = profile.dingTalkId == null;
        LoginResultModel m = new LoginResultModel();
        m.openId = u.uid;
        m.nick = u.nick;
        m.accessToken = tokens[0];
        m.refreshToken = tokens[1];
        m.expiredTime = System.currentTimeMillis() + TOKEN_TTL_SECONDS * 1000;
        m.userProfileExtensionModel = ext;
        return m;
    }

    private static LwpWire.Msg refresh(LwpWire.Msg req, Cast cast) throws Exception {
        RefreshTokenModel in = (RefreshTokenModel) args(cast, req, RefreshTokenModel.class)[0];
        User u;
        synchronized (LOCK) {
            Long uid = in == null || in.refreshToken == null ? null : refreshTokens.remove(in.refreshToken);
            u = uid == null ? null : usersByUid.get(uid);
        }
        if (u == null) {
            return text(req, 401, "refresh token invalid");
        }
        return ok(req, cast, oauth(u, issue(u)));
    }

    private static LwpWire.Msg send(Conn conn, LwpWire.Msg req, Cast cast) throws Exception {
        SendMessageModel in = (SendMessageModel) args(cast, req, SendMessageModel.class)[0];
        if (in == null || in.conversationId == null) {
            return error(req, cast, 400, "400", "conversationId required");
        }
        StoredMessage stored = post(conn.uid, in);
        if (stored == null) {
            return text(req, 403, "not a member of " + in.conversationId);
        }
        SendResultModel result = new SendResultModel();
        result.messageId = stored.messageId;
        result.createdAt = stored.createdAt;
        result.uuid = in.uuid;
        result.model = new SenderMessageStatusModel();
        result.model.totalCount = stored.receivers.size();
        result.model.unReadCount = stored.receivers.size();
        return ok(req, cast, result);
    }

    /**
     * Stores a message the user sends into its conversation and pushes it to the other members
     * online (as IDLSend/send does); null when the user is not a member of that group.
     */
    static StoredMessage post(long uid, SendMessageModel in) throws Exception {
        long now = System.currentTimeMillis();
        Set<Long> receivers = new LinkedHashSet<>();
        StoredMessage stored;
        synchronized (LOCK) {
            Set<Long> members = conversations.get(in.conversationId);
            if (members != null) {
                receivers.addAll(members);
            }
            if (in.receivers != null) {
                receivers.addAll(in.receivers);
            }
            String[] pair = in.conversationId.split(":");
            if (pair.length == 2) {
                try {
                    receivers.add(Long.parseLong(pair[0]));
                    receivers.add(Long.parseLong(pair[1]));
                } catch (NumberFormatException ignore) {
                    // not a single-chat id
                }
            }
            if (!receivers.contains(uid)) {
                if (members != null) {
                    return null;
                }
            }
            receivers.remove(uid);
            receivers.retainAll(usersByUid.keySet());
            BaseMessageModel base = new BaseMessageModel();
            base.messageId = nextMessageId++;
            base.conversationId = in.conversationId;
            base.openIdEx = new OpenIdExModel();
            base.openIdEx.openId = uid;
            base.type = in.type;
            base.creatorType = in.creatorType;
            base.content = in.content;
            base.createdAt = now;
            base.tag = in.tag;
            base.extension = in.extension;
            base.msgPriority = in.msgPriority;
            base.receivers = in.receivers;
            MessageModel model = new MessageModel();
            model.baseMessage = base;
            model.receiverMessageStatus = new ReceiverMessageStatusModel();
            model.receiverMessageStatus.readStatus = 0;
            stored = new StoredMessage(base.messageId, in.conversationId, uid, now, receivers, model);
            messages.add(stored);
        }
        for (Conn c : conns) {
            if (stored.receivers.contains(c.uid)) {
                c.push("/s/msg_push", stored, CastFactory.getCast("p").cast(stored.model, false));
            }
        }
        return stored;
    }

    /** Pushes the messages a newly registered user has not acknowledged yet. */
    private static void deliverPending(Conn conn) {
        List<StoredMessage> pending = new ArrayList<>();
        synchronized (LOCK) {
            for (StoredMessage m : messages) {
                if (m.receivers.contains(conn.uid) && !m.acked.contains(conn.uid)) {
                    pending.add(m);
                }
            }
        }
        for (StoredMessage m : pending) {
            try {
                conn.push("/s/msg_push", m, CastFactory.getCast("p").cast(m.model, false));
            } catch (Exception e) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ replies

    static Object[] args(Cast cast, LwpWire.Msg req, Type... types) throws Exception {
        Object[] a = req.payload == null ? null : cast.cast(req.payload, types);
        return a != null ? a : new Object[types.length];
    }

    private static LwpWire.Msg reply(LwpWire.Msg req, int status) {
        LwpWire.Msg r = new LwpWire.Msg(String.valueOf(status));
        r.set("mid", req.header("mid"));
        r.set("dt", req.header("dt"));
        r.set("server-time", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    static LwpWire.Msg ok(LwpWire.Msg req, Cast cast, Object body) throws Exception {
        LwpWire.Msg r = reply(req, 200);
        r.payload = cast.cast(body, true);
        return r;
    }

    /** A status other than 400 and 500 carries its reason as plain text. */
    static LwpWire.Msg text(LwpWire.Msg req, int status, String reason) {
        LwpWire.Msg r = reply(req, status);
        r.payload = reason.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** 400 and 500 carry an encoded ResultError. */
    static LwpWire.Msg error(LwpWire.Msg req, Cast cast, int status, String code, String reason) {
        LwpWire.Msg r = reply(req, status);
        try {
            r.payload = cast.cast(new ResultError(code, reason), true);
        } catch (Exception e) {
            r.payload = reason.getBytes(StandardCharsets.UTF_8);
        }
        return r;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }
}
