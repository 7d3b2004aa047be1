// Server stand-in: the app's own mail service (the own-service mailbox), with state in memory. Its
// ticket call goes over the long connection ("/r/Adaptor/CMailI/getMailTicket"); the mailbox's
// own REST calls go to a small HTTP server on loopback (port 0), whose address it puts in the
// System property "mail.rest.server" ("127.0.0.1:<port>"), read by unnamed.MailTicketAuthenticator.
// The sign-in answer names that server as the account's API domain, so the app's REST client
// (com.alibaba.alimei.restfulapi) sends the mailbox's calls there. Registered from LwpServer's
// static block.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Ticket;

/**
 * <ul>
 * <li>"/r/Adaptor/CMailI/getMailTicket" (mail): a one-time sign-in ticket for the caller's own
 * mailbox ({@link #addMailbox}), valid {@link #TICKET_TTL_SECONDS}; another user's or an unknown
 * address is refused (400, 00031002).</li>
 * <li>"/r/Adaptor/CMailI/getUidInfoByEmails" (emails): the app user of each address whose mailbox
 * this service holds (address to uid); other addresses are left out.</li>
 * <li>HTTP POST "/auth/ticket" (form: ticket): spends the ticket and answers the mailbox's session
 * (accessToken, refreshToken, expiredTime, email, nickname, apiDomain: this server); a spent,
 * expired or unknown ticket is answered resultCode 401.</li>
 * <li>HTTP GET "/mail/revoke/status" (accesstoken, data {mailId}): the progress of the recall of a
 * mail the mailbox sent ({@link #revoke}): status, recipients counted and processed, and the
 * recipients it failed for, as InputEAddr/ErrorCode items; a mail the mailbox did not send or
 * never recalled is answered resultCode 404.</li>
 * <li>HTTP POST "/mail/tag/add" (accesstoken, data {name, color}): the mailbox gets a new tag
 * with its own id, answered with id, name and colour; an empty name is refused (resultCode 400),
 * a name the mailbox already has (any case) with resultCode 2003.</li>
 * <li>HTTP GET "/mail/folder/sync" (accesstoken, data {syncKey}): the mailbox's folders (Inbox 0,
 * Drafts 3, Sent 5, Trash 6, Calendar 65, each with its id); the whole list (syncType 0) unless
 * the key is the current one, then nothing (syncType 1).</li>
 * <li>HTTP GET "/mail/items/sync" (accesstoken, data {folders: [{folderId, syncKey}]}): the items
 * of the first folder: the inbox's mails (sender, recipients, subject, date, read, conversation
 * id, and the meeting of an invitation), the mails the mailbox sent, the mailbox's own card (address,
 * name, aliases: {@link #addAlias}) for the app's personal info folder ("personal") or the calendar's
 * events
 * (time, place, organizer, reminders, attendees with their answers); all of them (syncType 0)
 * unless the key is the folder's current one, then none (syncType 1).</li>
 * <li>HTTP POST "/mail/items/update" (accesstoken, data {mails: [{itemId, action, tags}]}): action 11
 * puts the tags (ids) on an inbox mail, 12 takes them off.</li>
 * <li>HTTP POST "/mail/items/update" (accesstoken, data {calendars: [{itemId, action, eventStatus}]}):
 * the mailbox answers the invitations named (action 3; eventStatus 1 accepted, 2 declined, 4
 * tentative), each answered with its status 200, or 404 for an invitation the mailbox did not
 * get.</li>
 * <li>HTTP GET "/mail/mailgroup/members" (accesstoken, data {groupMail, page}): the members of a
 * mail list ({@link #addMailList}) from the offset "page" on, {@link #GROUP_PAGE} at most, with
 * the list's total; an unknown list is answered resultCode 404.</li>
 * <li>HTTP GET "/mail/fetch" (accesstoken, data {mailId}): a mail of the mailbox with its body
 * (bodyHTML); 2000 when the mailbox holds no such mail.
 * <li>HTTP GET "/mail/sentStatus/detail" (accesstoken, data {mailId}): who read a mail the mailbox
 * sent: its recipients by kind (email: mailboxes this service holds, outdomain: other addresses,
 * maillist: mail lists), each kind as read and unread; another's mail is answered resultCode 404.</li>
 * <li>HTTP GET "/mail/search" (accesstoken, data {keyword, offset, length, extend {mailFilterType}}):
 * the mailbox's mails (received or sent) whose subject or body (type 2: subject), sender (3) or
 * recipients (4), any of them for type 0, hold the keyword; newest first, from offset, at most
 * length, with the total found.</li>
 * </ul>
 * Every REST call needs a token the sign-in issued: an unknown one is answered HTTP 421, one past
 * its time HTTP 422 (as the app's REST client reads them).
 */
public final class MailRestServices {

    public static final long TICKET_TTL_SECONDS = 300;
    public static final long TOKEN_TTL_MILLIS = 2 * 60 * 60 * 1000L;
    /** ErrorCode of a recipient whose mailbox this server does not hold: it cannot be taken back. */
    public static final int ERROR_EXTERNAL_RECIPIENT = 1;
    /** ErrorCode of a recipient who had already read the mail. */
    public static final int ERROR_ALREADY_READ = 2;
    /** Members of a mail list answered at most in one page. */
    public static final int GROUP_PAGE = 50;

    private static final class Mailbox {
        final long uid;
        final String address;
        final String name;
        final List<String> inbox = new ArrayList<>();
        /** Calendar events (mail ids of the invitations) and their answer of this mailbox. */
        final Map<String, String> events = new LinkedHashMap<>();
        /** Counts every change of the mailbox's items: the sync key of its folders. */
        int version = 1;
        final Set<String> read = new LinkedHashSet<>();
        /** Tag id to {name, colour}. */
        final Map<String, String[]> tags = new LinkedHashMap<>();
        /** Mail id to the ids of the tags the mailbox put on it. */
        final Map<String, Set<String>> mailTags = new LinkedHashMap<>();
        /** Other addresses of the mailbox, which it may send from. */
        final List<String> aliases = new ArrayList<>();

        Mailbox(long uid, String address, String name) {
            this.uid = uid;
            this.address = address;
            this.name = name;
        }
    }

    private static final class SentMail {
        final String id;
        final String from;
        final List<String> to;
        String subject = "";
        String sessionId;
        long date = System.currentTimeMillis();
        /** The meeting an invitation carries: start, end (ms), place; null for a plain mail. */
        long[] meeting;
        String place;
        /** Attached files: {id, name, size}. */
        final List<String[]> attachments = new ArrayList<>();
        /** The mail's body (HTML), as /mail/fetch hands it. */
        String body = "";
        /** Per recipient: 0 the recall removed it, else the ErrorCode; null until recalled. */
        Map<String, Integer> recall;

        SentMail(String id, String from, List<String> to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    private static final class Session {
        final String address;
        final long expiresAt;

        Session(String address, long expiresAt) {
            this.address = address;
            this.expiresAt = expiresAt;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Mailbox> mailboxes = new LinkedHashMap<>();
    private static final Map<String, String[]> tickets = new LinkedHashMap<>();
    private static final Map<String, Session> tokens = new LinkedHashMap<>();
    private static final Map<String, SentMail> sent = new LinkedHashMap<>();
    /** Mail lists: address to member addresses. */
    private static final Map<String, List<String>> lists = new LinkedHashMap<>();
    private static HttpServer http;
    private static long nextMail = 1;
    private static long nextTag = 1;

    private MailRestServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                mailboxes.clear();
                tickets.clear();
                tokens.clear();
                sent.clear();
                lists.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/CMailI/getMailTicket", (uid, req, cast) -> {
            String mail = (String) LwpServer.args(cast, req, String.class)[0];
            Mailbox box;
            synchronized (LOCK) {
                box = mail == null ? null : mailboxes.get(mail.trim().toLowerCase());
            }
            if (box == null || box.uid != uid) {
                return LwpServer.error(req, cast, 400, "00031002", "no such mailbox of the user");
            }
            start();
            Ticket t = new Ticket();
            t.ticket = LwpServer.hex(16);
            t.expiresIn = TICKET_TTL_SECONDS;
            synchronized (LOCK) {
                tickets.put(t.ticket, new String[] {box.address,
                        String.valueOf(System.currentTimeMillis() + TICKET_TTL_SECONDS * 1000)});
            }
            return LwpServer.ok(req, cast, t);
        });
        LwpServer.serve("/r/Adaptor/CMailI/getUidInfoByEmails", (uid, req, cast) -> {
            List<?> emails = (List<?>) LwpServer.args(cast, req, List.class)[0];
            Map<String, Long> uids = new LinkedHashMap<>();
            synchronized (LOCK) {
                for (Object e : emails == null ? new ArrayList<>() : emails) {
                    Mailbox box = e == null ? null : mailboxes.get(e.toString().trim().toLowerCase());
                    if (box != null) {
                        uids.put(e.toString(), box.uid);
                    }
                }
            }
            return LwpServer.ok(req, cast, uids);
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** The mail service holds a mailbox of the user. */
    public static void addMailbox(long uid, String address, String name) {
        synchronized (LOCK) {
            mailboxes.put(address.toLowerCase(), new Mailbox(uid, address.toLowerCase(), name));
        }
    }

    /** The mailbox gets another address it may send from. */
    public static void addAlias(String address, String alias) {
        synchronized (LOCK) {
            mailboxes.get(address.toLowerCase()).aliases.add(alias.toLowerCase());
        }
    }

    /** The mail service holds a mail list (a group address) of the members. */
    public static void addMailList(String address, String... members) {
        synchronized (LOCK) {
            List<String> m = new ArrayList<>();
            for (String a : members) {
                m.add(a.toLowerCase());
            }
            lists.put(address.toLowerCase(), m);
        }
    }

    /** The mailbox sends a mail: each recipient the server holds gets it in the inbox. Returns its id. */
    public static String send(String from, String... to) {
        synchronized (LOCK) {
            String id = "m" + nextMail++;
            List<String> rcpt = new ArrayList<>();
            for (String a : to) {
                String addr = a.toLowerCase();
                rcpt.add(addr);
                Mailbox box = mailboxes.get(addr);
                if (box != null) {
                    box.inbox.add(id);
                    box.version++;
                }
            }
            SentMail mail = new SentMail(id, from.toLowerCase(), rcpt);
            mail.sessionId = "s" + id;
            sent.put(id, mail);
            Mailbox sender = mailboxes.get(from.toLowerCase());
            if (sender != null) {
                sender.version++;
            }
            return id;
        }
    }

    /**
     * The mailbox sends a mail of the conversation (sessionId, or its own when null) with the
     * subject. Returns its id.
     */
    public static String sendMail(String from, String subject, String sessionId, String... to) {
        String id = send(from, to);
        synchronized (LOCK) {
            SentMail mail = sent.get(id);
            mail.subject = subject;
            mail.sessionId = sessionId == null ? "s" + id : sessionId;
        }
        return id;
    }

    /**
     * The mail is an invitation to a meeting: each recipient the server holds finds the meeting
     * in the calendar, not yet answered.
     */
    public static void invite(String mailId, long start, long end, String place) {
        synchronized (LOCK) {
            SentMail mail = sent.get(mailId);
            mail.meeting = new long[] {start, end};
            mail.place = place;
            for (String addr : mail.to) {
                Mailbox box = mailboxes.get(addr);
                if (box != null) {
                    box.events.put(mailId, "NEEDS-ACTION");
                    box.version++;
                }
            }
        }
    }

    /** The mailbox's access tokens run out now: the calls made with them are refused (422). */
    public static void expireTokens(String address) {
        synchronized (LOCK) {
            for (Map.Entry<String, Session> e : tokens.entrySet()) {
                if (e.getValue().address.equals(address)) {
                    e.setValue(new Session(address, 0L));
                }
            }
        }
    }

    /** The mail's body (HTML). */
    public static void setBody(String mailId, String html) {
        synchronized (LOCK) {
            sent.get(mailId).body = html;
        }
    }

    /** A file attached to the mail; returns its id. */
    public static String attach(String mailId, String name, long size) {
        synchronized (LOCK) {
            SentMail m = sent.get(mailId);
            String id = mailId + "-a" + (m.attachments.size() + 1);
            m.attachments.add(new String[]{id, name, String.valueOf(size)});
            return id;
        }
    }

    /** The recipient opens the mail. */
    public static void read(String address, String mailId) {
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address.toLowerCase());
            if (box != null && box.inbox.contains(mailId)) {
                box.read.add(mailId);
            }
        }
    }

    /**
     * Recalls the mail: it leaves the inbox of each recipient the server holds who has not read
     * it; the others are failures (external address, or already read).
     */
    public static void revoke(String mailId) {
        synchronized (LOCK) {
            SentMail mail = sent.get(mailId);
            if (mail == null) {
                throw new IllegalArgumentException("no such mail: " + mailId);
            }
            mail.recall = new LinkedHashMap<>();
            for (String addr : mail.to) {
                Mailbox box = mailboxes.get(addr);
                if (box == null) {
                    mail.recall.put(addr, ERROR_EXTERNAL_RECIPIENT);
                } else if (box.read.contains(mailId)) {
                    mail.recall.put(addr, ERROR_ALREADY_READ);
                } else {
                    box.inbox.remove(mailId);
                    box.version++;
                    mail.recall.put(addr, 0);
                }
            }
        }
    }

    /** The mailbox's answer to the invitation (NEEDS-ACTION, ACCEPTED, DECLINED, TENTATIVE), or null. */
    public static String answer(String address, String mailId) {
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address.toLowerCase());
            return box == null ? null : box.events.get(mailId);
        }
    }

    /** The mail ids in the mailbox's inbox. */
    public static List<String> inbox(String address) {
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address.toLowerCase());
            return box == null ? new ArrayList<>() : new ArrayList<>(box.inbox);
        }
    }

    /** The mailbox's tags by name, each with its colour. */
    public static Map<String, String> tags(String address) {
        synchronized (LOCK) {
            Map<String, String> out = new LinkedHashMap<>();
            Mailbox box = mailboxes.get(address.toLowerCase());
            if (box != null) {
                for (String[] tag : box.tags.values()) {
                    out.put(tag[0], tag[1]);
                }
            }
            return out;
        }
    }

    /** The names of the tags the mailbox put on a mail. */
    public static Set<String> mailTags(String address, String mailId) {
        synchronized (LOCK) {
            Set<String> out = new LinkedHashSet<>();
            Mailbox box = mailboxes.get(address.toLowerCase());
            for (String id : box == null ? Set.<String>of() : box.mailTags.getOrDefault(mailId, Set.of())) {
                out.add(box.tags.containsKey(id) ? box.tags.get(id)[0] : id);
            }
            return out;
        }
    }

    /** The mailbox a token the sign-in issued belongs to, or null. */
    public static String signedIn(String accessToken) {
        synchronized (LOCK) {
            Session s = tokens.get(accessToken);
            return s == null ? null : s.address;
        }
    }

    // ------------------------------------------------------------------ the HTTP server

    private static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", MailRestServices::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mail-rest-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        http = server;
        System.setProperty("mail.rest.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static String base() {
        return "http://" + System.getProperty("mail.rest.server");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath();
            if ("/auth/ticket".equals(path)) {
                answer(ex, 200, signIn(params.get("ticket")));
                return;
            }
            String address;
            synchronized (LOCK) {
                Session s = tokens.get(params.get("accesstoken"));
                if (s == null) {
                    answer(ex, 421, envelope(421, "token invalid", null));
                    return;
                }
                if (s.expiresAt < System.currentTimeMillis()) {
                    answer(ex, 422, envelope(422, "token expired", null));
                    return;
                }
                address = s.address;
            }
            JsonObject data = params.get("data") == null ? new JsonObject()
                    : JsonParser.parseString(params.get("data")).getAsJsonObject();
            if ("/mail/revoke/status".equals(path)) {
                answer(ex, 200, revokeStatus(address, data.has("mailId") ? data.get("mailId").getAsString() : null));
                return;
            }
            if ("/mail/folder/sync".equals(path)) {
                answer(ex, 200, syncFolders(address, data.has("syncKey") ? data.get("syncKey").getAsString() : "0"));
                return;
            }
            if ("/mail/items/sync".equals(path)) {
                JsonObject folder = data.getAsJsonArray("folders").get(0).getAsJsonObject();
                answer(ex, 200, syncItems(address, folder.get("folderId").getAsString(),
                        folder.has("syncKey") && !folder.get("syncKey").isJsonNull() ? folder.get("syncKey").getAsString() : "0"));
                return;
            }
            if ("/mail/tag/add".equals(path)) {
                answer(ex, 200, addTag(address, data.has("name") ? data.get("name").getAsString() : null,
                        data.has("color") && !data.get("color").isJsonNull() ? data.get("color").getAsString() : null));
                return;
            }
            if ("/mail/items/update".equals(path)) {
                answer(ex, 200, updateItems(address, data.has("calendars") ? data.getAsJsonArray("calendars") : new JsonArray(),
                        data.has("mails") ? data.getAsJsonArray("mails") : new JsonArray()));
                return;
            }
            if ("/mail/fetch".equals(path)) {
                answer(ex, 200, fetch(address, data.has("mailId") ? data.get("mailId").getAsString() : null));
                return;
            }
            if ("/mail/search".equals(path)) {
                answer(ex, 200, search(address, data.has("keyword") ? data.get("keyword").getAsString() : "",
                        data.has("extend") ? data.getAsJsonObject("extend").get("mailFilterType").getAsInt() : 0,
                        data.has("offset") ? data.get("offset").getAsInt() : 0, data.has("length") ? data.get("length").getAsInt() : 20));
                return;
            }
            if ("/mail/sentStatus/detail".equals(path)) {
                answer(ex, 200, sentStatus(address, data.has("mailId") ? data.get("mailId").getAsString() : null));
                return;
            }
            if ("/mail/mailgroup/members".equals(path)) {
                answer(ex, 200, groupMembers(data.has("groupMail") ? data.get("groupMail").getAsString() : null,
                        data.has("page") ? data.get("page").getAsInt() : 0));
                return;
            }
            answer(ex, 404, envelope(404, "no such call: " + path, null));
        } catch (RuntimeException e) {
            answer(ex, 500, envelope(500, String.valueOf(e.getMessage()), null));
        }
    }

    private static JsonObject signIn(String ticket) {
        synchronized (LOCK) {
            String[] t = ticket == null ? null : tickets.remove(ticket);
            if (t == null || Long.parseLong(t[1]) < System.currentTimeMillis()) {
                return envelope(401, "ticket invalid", null);
            }
            Mailbox box = mailboxes.get(t[0]);
            String token = LwpServer.hex(16);
            long expires = System.currentTimeMillis() + TOKEN_TTL_MILLIS;
            tokens.put(token, new Session(box.address, expires));
            JsonObject d = new JsonObject();
            d.addProperty("accessToken", token);
            d.addProperty("refreshToken", LwpServer.hex(16));
            d.addProperty("expiredTime", expires);
            d.addProperty("email", box.address);
            d.addProperty("nickname", box.name);
            d.addProperty("apiDomain", base());
            return envelope(200, null, d);
        }
    }

    private static JsonObject revokeStatus(String address, String mailId) {
        synchronized (LOCK) {
            SentMail mail = mailId == null ? null : sent.get(mailId);
            if (mail == null || !mail.from.equals(address) || mail.recall == null) {
                return envelope(404, "no recall of this mail", null);
            }
            JsonObject d = new JsonObject();
            d.addProperty("mailId", mail.id);
            JsonArray failed = new JsonArray();
            for (Map.Entry<String, Integer> e : mail.recall.entrySet()) {
                if (e.getValue() == 0) {
                    continue;
                }
                JsonArray items = new JsonArray();
                items.add(item("InputEAddr", e.getKey()));
                items.add(item("ErrorCode", String.valueOf(e.getValue())));
                JsonObject container = new JsonObject();
                container.add("item", items);
                failed.add(container);
            }
            d.addProperty("status", failed.size() == 0 ? 1 : 2);
            d.addProperty("totalItems", mail.to.size());
            d.addProperty("processedItems", mail.recall.size());
            d.addProperty("elapsedTime", 0);
            d.add("failedContainer", failed);
            return envelope(200, null, d);
        }
    }

    /** Folder ids and names of every mailbox, by type. */
    private static final String[][] FOLDERS = {
        {"1", "Inbox", "0"}, {"2", "Drafts", "3"}, {"3", "Sent", "5"}, {"4", "Trash", "6"}, {"5", "Calendar", "65"}};

    private static JsonObject syncFolders(String address, String syncKey) {
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address);
            JsonObject d = new JsonObject();
            d.addProperty("syncKey", "f" + box.version);
            JsonArray folders = new JsonArray();
            boolean full = !("f" + box.version).equals(syncKey);
            if (full) {
                for (String[] f : FOLDERS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("action", 1);
                    o.addProperty("folderId", f[0]);
                    o.addProperty("parentId", "0");
                    o.addProperty("name", f[1]);
                    o.addProperty("type", Integer.parseInt(f[2]));
                    o.addProperty("unread", "1".equals(f[0]) ? unread(box) : 0);
                    o.addProperty("order", Integer.parseInt(f[0]));
                    folders.add(o);
                }
            }
            d.addProperty("syncType", full ? 0 : 1);
            d.add("folders", folders);
            return envelope(200, null, d);
        }
    }

    private static int unread(Mailbox box) {
        int n = 0;
        for (String id : box.inbox) {
            n += box.read.contains(id) ? 0 : 1;
        }
        return n;
    }

    private static JsonObject syncItems(String address, String folderId, String syncKey) {
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address);
            String key = "i" + box.version;
            boolean full = !key.equals(syncKey);
            JsonArray items = new JsonArray();
            if (full && "1".equals(folderId)) {
                for (String id : box.inbox) {
                    items.add(mail(sent.get(id), folderId, box.read.contains(id)));
                }
            } else if (full && "3".equals(folderId)) {
                for (SentMail m : sent.values()) {
                    if (m.from.equals(address)) {
                        items.add(mail(m, folderId, true));
                    }
                }
            } else if (full && "personal".equals(folderId)) {
                JsonObject card = new JsonObject();
                card.addProperty("serverId", "self-" + box.address);
                card.addProperty("email", box.address);
                card.addProperty("name", box.name);
                card.addProperty("defName", box.name);
                card.addProperty("defSendMail", box.address);
                JsonArray aliases = new JsonArray();
                box.aliases.forEach(aliases::add);
                card.add("aliases", aliases);
                items.add(card);
            } else if (full && "5".equals(folderId)) {
                for (Map.Entry<String, String> e : box.events.entrySet()) {
                    JsonObject item = calendar(sent.get(e.getKey()), e.getValue());
                    item.addProperty("action", 1);
                    items.add(item);
                }
            }
            JsonObject folder = new JsonObject();
            folder.addProperty("folderId", folderId);
            folder.addProperty("syncKey", key);
            folder.addProperty("syncType", full ? 0 : 1);
            folder.addProperty("moreAvailable", false);
            folder.add("items", items);
            JsonArray folders = new JsonArray();
            folders.add(folder);
            JsonObject d = new JsonObject();
            d.add("folders", folders);
            return envelope(200, null, d);
        }
    }

    /** A mail of the mailbox (received or sent) with its body; 2000 when it holds no such mail. */
    private static JsonObject fetch(String address, String mailId) {
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address);
            SentMail m = mailId == null ? null : sent.get(mailId);
            if (box == null || m == null || !(box.inbox.contains(mailId) || m.from.equals(address))) {
                return envelope(2000, "mail not found", null);
            }
            JsonObject o = mail(m, box.inbox.contains(mailId) ? "1" : "3", box.read.contains(mailId));
            o.addProperty("bodyHTML", m.body);
            return envelope(200, null, o);
        }
    }

    /** The mails of the mailbox that hold the keyword where the filter type looks, newest first. */
    private static JsonObject search(String address, String keyword, int type, int offset, int length) {
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address);
            List<SentMail> found = new ArrayList<>();
            String key = keyword.toLowerCase(java.util.Locale.ROOT);
            for (SentMail m : sent.values()) {
                if (box == null || !(box.inbox.contains(m.id) || m.from.equals(address))) {
                    continue;
                }
                String from = m.from + " " + (mailboxes.containsKey(m.from) ? mailboxes.get(m.from).name : "");
                StringBuilder to = new StringBuilder();
                for (String a : m.to) {
                    to.append(a).append(' ').append(mailboxes.containsKey(a) ? mailboxes.get(a).name : "").append(' ');
                }
                String where = type == 2 ? m.subject : type == 3 ? from : type == 4 ? to.toString()
                        : m.subject + " " + m.body + " " + from + " " + to;
                if (where.toLowerCase(java.util.Locale.ROOT).contains(key)) {
                    found.add(m);
                }
            }
            found.sort((x, y) -> Long.compare(y.date, x.date));
            JsonArray list = new JsonArray();
            for (int i = Math.max(offset, 0); i < found.size() && list.size() < length; i++) {
                SentMail m = found.get(i);
                JsonObject o = mail(m, box.inbox.contains(m.id) ? "1" : "3", box.read.contains(m.id));
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("total", found.size());
            d.add("mailList", list);
            return envelope(200, null, d);
        }
    }

    private static JsonObject address(String address) {
        JsonObject o = new JsonObject();
        o.addProperty("address", address);
        Mailbox box = mailboxes.get(address);
        o.addProperty("alias", box != null ? box.name : address);
        return o;
    }

    private static JsonObject mail(SentMail m, String folderId, boolean read) {
        JsonObject o = new JsonObject();
        o.addProperty("action", 1);
        o.addProperty("itemId", m.id);
        o.addProperty("folderId", folderId);
        o.add("from", address(m.from));
        JsonArray to = new JsonArray();
        for (String a : m.to) {
            to.add(address(a));
        }
        o.add("to", to);
        o.addProperty("subject", m.subject);
        o.addProperty("date", m.date);
        o.addProperty("read", read);
        o.addProperty("summary", m.subject);
        o.addProperty("messageId", "<" + m.id + "@mail.standin>");
        o.addProperty("sessionId", m.sessionId);
        if (!m.attachments.isEmpty()) {
            JsonArray files = new JsonArray();
            for (String[] f : m.attachments) {
                JsonObject a = new JsonObject();
                a.addProperty("id", f[0]);
                a.addProperty("name", f[1]);
                a.addProperty("size", Long.parseLong(f[2]));
                a.addProperty("contentType", "application/octet-stream");
                files.add(a);
            }
            o.addProperty("hasAttach", true);
            o.add("attachList", files);
        }
        if (m.meeting != null) {
            o.add("calendar", calendar(m, "NEEDS-ACTION"));
        }
        return o;
    }

    /** The meeting of an invitation, as a calendar item with one event. */
    private static JsonObject calendar(SentMail m, String answer) {
        JsonObject event = new JsonObject();
        event.addProperty("subject", m.subject);
        event.addProperty("startTime", m.meeting[0]);
        event.addProperty("endTime", m.meeting[1]);
        event.addProperty("location", m.place);
        event.add("organizerEmail", new com.google.gson.JsonPrimitive(m.from));
        event.addProperty("organizerName", address(m.from).get("alias").getAsString());
        JsonArray alarms = new JsonArray();
        JsonObject alarm = new JsonObject();
        alarm.addProperty("second", -15 * 60);
        alarms.add(alarm);
        event.add("alarmList", alarms);
        JsonArray attendees = new JsonArray();
        for (String a : m.to) {
            JsonObject at = address(a);
            Mailbox box = mailboxes.get(a);
            at.addProperty("status", box == null || !box.events.containsKey(m.id) ? "NEEDS-ACTION" : box.events.get(m.id));
            attendees.add(at);
        }
        event.add("attendeeList", attendees);
        JsonArray events = new JsonArray();
        events.add(event);
        JsonObject o = new JsonObject();
        o.addProperty("itemId", "c" + m.id);
        o.add("eventList", events);
        return o;
    }

    private static final Map<Integer, String> ANSWERS = Map.of(1, "ACCEPTED", 2, "DECLINED", 4, "TENTATIVE");

    private static JsonObject updateItems(String address, JsonArray calendars, JsonArray mails) {
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address);
            JsonArray mailResults = new JsonArray();
            for (int i = 0; i < mails.size(); i++) {
                JsonObject m = mails.get(i).getAsJsonObject();
                String mailId = m.has("itemId") ? m.get("itemId").getAsString() : "";
                int action = m.has("action") ? m.get("action").getAsInt() : 0;
                boolean ok = (action == 11 || action == 12) && box.inbox.contains(mailId) && m.has("tags");
                if (ok) {
                    Set<String> on = box.mailTags.computeIfAbsent(mailId, k -> new LinkedHashSet<>());
                    for (JsonElement t : m.getAsJsonArray("tags")) {
                        if (action == 11) {
                            on.add(t.getAsString());
                        } else {
                            on.remove(t.getAsString());
                        }
                    }
                    box.version++;
                }
                JsonObject r = new JsonObject();
                r.addProperty("itemId", mailId);
                r.addProperty("action", action);
                r.addProperty("status", ok ? 200 : 404);
                mailResults.add(r);
            }
            JsonArray results = new JsonArray();
            for (int i = 0; i < calendars.size(); i++) {
                JsonObject c = calendars.get(i).getAsJsonObject();
                String itemId = c.has("itemId") ? c.get("itemId").getAsString() : "";
                String mailId = itemId.startsWith("c") ? itemId.substring(1) : itemId;
                int action = c.has("action") ? c.get("action").getAsInt() : 0;
                String answer = ANSWERS.get(c.has("eventStatus") ? c.get("eventStatus").getAsInt() : 0);
                boolean ok = action == 3 && answer != null && box.events.containsKey(mailId);
                if (ok) {
                    box.events.put(mailId, answer);
                    box.version++;
                }
                JsonObject r = new JsonObject();
                r.addProperty("itemId", itemId);
                r.addProperty("action", action);
                r.addProperty("status", ok ? 200 : 404);
                results.add(r);
            }
            JsonObject d = new JsonObject();
            d.add("calendars", results);
            d.add("mails", mailResults);
            return envelope(200, null, d);
        }
    }

    private static JsonObject sentStatus(String address, String mailId) {
        synchronized (LOCK) {
            SentMail mail = mailId == null ? null : sent.get(mailId);
            if (mail == null || !mail.from.equals(address)) {
                return envelope(404, "no such sent mail", null);
            }
            JsonObject d = new JsonObject();
            d.addProperty("mailId", mail.id);
            d.addProperty("recipientCount", mail.to.size());
            int unread = 0;
            for (String a : mail.to) {
                Mailbox box = mailboxes.get(a);
                String kind = lists.containsKey(a) ? "maillist" : box != null ? "email" : "outdomain";
                boolean read = box != null && box.read.contains(mail.id);
                unread += read ? 0 : 1;
                if (!d.has(kind)) {
                    d.add(kind, new JsonObject());
                }
                JsonObject group = d.getAsJsonObject(kind);
                if (!group.has(read ? "read" : "unread")) {
                    group.add(read ? "read" : "unread", new JsonArray());
                }
                JsonObject item = new JsonObject();
                item.addProperty("email", a);
                item.addProperty("name", address(a).get("alias").getAsString());
                group.getAsJsonArray(read ? "read" : "unread").add(item);
            }
            d.addProperty("unreadCount", unread);
            return envelope(200, null, d);
        }
    }

    private static JsonObject groupMembers(String groupMail, int offset) {
        synchronized (LOCK) {
            List<String> members = groupMail == null ? null : lists.get(groupMail.toLowerCase());
            if (members == null) {
                return envelope(404, "no such mail list", null);
            }
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, offset); i < members.size() && page.size() < GROUP_PAGE; i++) {
                String a = members.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("email", a);
                o.addProperty("displayName", address(a).get("alias").getAsString());
                o.addProperty("mailType", lists.containsKey(a) ? 2 : 1);
                page.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("groupMail", groupMail.toLowerCase());
            d.addProperty("total", members.size());
            d.addProperty("hasMore", Math.max(0, offset) + page.size() < members.size());
            d.add("members", page);
            return envelope(200, null, d);
        }
    }

    private static JsonObject addTag(String address, String name, String color) {
        if (name == null || name.trim().isEmpty()) {
            return envelope(400, "tag name required", null);
        }
        synchronized (LOCK) {
            Mailbox box = mailboxes.get(address);
            for (String[] tag : box.tags.values()) {
                if (tag[0].equalsIgnoreCase(name.trim())) {
                    return envelope(2003, "tag exists", null);
                }
            }
            String id = "t" + nextTag++;
            box.tags.put(id, new String[] {name.trim(), color});
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("name", name.trim());
            d.addProperty("color", color);
            return envelope(200, null, d);
        }
    }

    private static JsonObject item(String key, String val) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("val", val);
        return o;
    }

    private static JsonObject envelope(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        if (msg != null) {
            o.addProperty("resultMsg", msg);
        }
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static void answer(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
