package com.alibaba.alimei.emailcommon.mail.store;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.mail.FetchProfile;
import com.alibaba.alimei.emailcommon.mail.Flag;
import com.alibaba.alimei.emailcommon.mail.Folder;
import com.alibaba.alimei.emailcommon.mail.Message;
import com.alibaba.alimei.emailcommon.mail.MessagingException;
import com.sun.mail.imap.IMAPFolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.UIDFolder;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;
import javax.mail.search.FlagTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;
import javax.mail.search.BodyTerm;
import javax.mail.search.AndTerm;

import unnamed.ImapServerInfo;
import unnamed.MessageProgressListener;
import unnamed.RemoteStore;

/**
 * Stand-in for the mail engine's IMAP store (a host: the third-party IMAP server), handing on to
 * the served JavaMail IMAP client. The account's store URI (imap://, imap+ssl:// without a
 * certificate check, imap+ssl+:// with it; "[auth:]user:password@host:port", user and password
 * URL-encoded) says where to connect. Server errors come back as MessagingException: an unknown
 * user or a wrong password as "error_authentication_failed", anything else on the way as
 * "error_unable_to_connect".
 */
public class ImapStore extends RemoteStore {

    public static final String LOG_TAG = "ImapStore";

    static final String UNABLE_TO_CONNECT = "error_unable_to_connect";
    static final String AUTHENTICATION_FAILED = "error_authentication_failed";

    /** Connections opened for message details, summaries and attachments. */
    public final List<ImapConnection> detailConnections = new ArrayList<>();
    public final List<ImapConnection> summaryConnections = new ArrayList<>();
    public final List<ImapConnection> attachmentConnections = new ArrayList<>();

    private final String host;
    private final int port;
    private final boolean ssl;
    private final boolean checkCertificate;
    private final String user;
    private final String password;
    private javax.mail.Store store;
    private ImapServerInfo serverInfo;

    public ImapStore(Account account) {
        super(account);
        String uri = account.getStoreUri();
        String scheme = uri.substring(0, uri.indexOf("://"));
        ssl = scheme.startsWith("imap+ssl");
        checkCertificate = scheme.endsWith("+");
        String rest = uri.substring(uri.indexOf("://") + 3);
        int at = rest.lastIndexOf('@');
        String[] credentials = rest.substring(0, at).split(":");
        // "auth:user:password" or "user:password"
        int first = credentials.length > 2 ? 1 : 0;
        user = decode(credentials[first]);
        password = credentials.length > first + 1 ? decode(credentials[first + 1]) : "";
        String address = rest.substring(at + 1);
        int colon = address.lastIndexOf(':');
        host = colon < 0 ? address : address.substring(0, colon);
        port = colon < 0 ? (ssl ? 993 : 143) : Integer.parseInt(address.substring(colon + 1));
    }

    /** Undoes the URL encoding, which callers may have applied more than once. */
    private static String decode(String value) {
        try {
            String decoded = value;
            for (int i = 0; i < 3 && decoded.indexOf('%') >= 0; i++) {
                decoded = URLDecoder.decode(decoded, "UTF-8");
            }
            return decoded;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private Session session() {
        Properties props = new Properties();
        String protocol = ssl ? "imaps" : "imap";
        props.put("mail." + protocol + ".connectiontimeout", "15000");
        props.put("mail." + protocol + ".timeout", "30000");
        if (ssl && !checkCertificate) {
            props.put("mail." + protocol + ".ssl.trust", "*");
        }
        return Session.getInstance(props);
    }

    /** The open connection to the server, made on first use. */
    synchronized javax.mail.Store connection() throws MessagingException {
        if (store != null && store.isConnected()) {
            return store;
        }
        try {
            Session session = session();
            javax.mail.Store s = ssl
                    ? new com.sun.mail.imap.IMAPSSLStore(session, new URLName("imaps", host, port, null, user, password))
                    : new com.sun.mail.imap.IMAPStore(session, new URLName("imap", host, port, null, user, password));
            s.connect(host, port, user, password);
            store = s;
            serverInfo = new ImapServerInfo(0, host, null);
            return s;
        } catch (AuthenticationFailedException e) {
            throw new MessagingException(AUTHENTICATION_FAILED, e);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(UNABLE_TO_CONNECT, e);
        }
    }

    /** What the server said when the store connected; null while never connected. */
    public ImapServerInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public void checkSettings() throws MessagingException {
        connection();
    }

    @Override
    public List<? extends Folder> getFolders(boolean forceListAll) throws MessagingException {
        List<ImapFolder> folders = new ArrayList<>();
        try {
            for (javax.mail.Folder f : connection().getDefaultFolder().list("*")) {
                if ((f.getType() & javax.mail.Folder.HOLDS_MESSAGES) != 0) {
                    folders.add(new ImapFolder(f.getFullName()));
                }
            }
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(UNABLE_TO_CONNECT, e);
        }
        return folders;
    }

    @Override
    public Folder getFolder(String name) {
        return new ImapFolder(name);
    }

    @Override
    public boolean isMoveCapable() {
        return true;
    }

    /** One connection to the server. */
    public static class ImapConnection {

        private boolean open;

        public boolean isOpen() {
            return open;
        }

        public List<String> executeSimpleCommand(String command, boolean sensitive) throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        public void close() {
            open = false;
        }
    }

    private static javax.mail.Flags.Flag toServer(Flag flag) {
        switch (flag) {
            case DELETED:
                return javax.mail.Flags.Flag.DELETED;
            case SEEN:
                return javax.mail.Flags.Flag.SEEN;
            case ANSWERED:
                return javax.mail.Flags.Flag.ANSWERED;
            case FLAGGED:
                return javax.mail.Flags.Flag.FLAGGED;
            case DRAFT:
                return javax.mail.Flags.Flag.DRAFT;
            case RECENT:
                return javax.mail.Flags.Flag.RECENT;
            default:
                return null;
        }
    }

    /** A folder of the IMAP mailbox. */
    public class ImapFolder extends Folder {

        public final String serverId;

        private IMAPFolder folder;

        ImapFolder(String serverId) {
            this.serverId = serverId;
        }

        @Override
        public String getName() {
            return serverId;
        }

        private IMAPFolder remote() throws MessagingException {
            try {
                return (IMAPFolder) connection().getFolder(serverId);
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        private IMAPFolder opened() throws MessagingException {
            if (folder == null || !folder.isOpen()) {
                open(OpenMode.READ_WRITE);
            }
            return folder;
        }

        @Override
        public void open(OpenMode mode) throws MessagingException {
            try {
                IMAPFolder f = remote();
                f.open(mode == OpenMode.READ_ONLY ? javax.mail.Folder.READ_ONLY : javax.mail.Folder.READ_WRITE);
                folder = f;
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        @Override
        public void close() {
            try {
                if (folder != null && folder.isOpen()) {
                    folder.close(false);
                }
            } catch (javax.mail.MessagingException e) {
                // the connection is gone already
            }
            folder = null;
        }

        @Override
        public boolean isOpen() {
            return folder != null && folder.isOpen();
        }

        /** Forgets the folder's connection so the next open starts afresh. */
        public void reset() {
            close();
        }

        @Override
        public boolean exists() throws MessagingException {
            try {
                return remote().exists();
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        @Override
        public boolean create() throws MessagingException {
            try {
                return remote().create(javax.mail.Folder.HOLDS_MESSAGES);
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        @Override
        public int getMessageCount() throws MessagingException {
            try {
                return opened().getMessageCount();
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        private Message toMessage(javax.mail.Message m) throws javax.mail.MessagingException {
            Message message = new Message(String.valueOf(folder.getUID(m)), this);
            for (javax.mail.Flags.Flag f : m.getFlags().getSystemFlags()) {
                for (Flag flag : Flag.values()) {
                    if (toServer(flag) == f) {
                        message.setFlagInternal(flag, true);
                    }
                }
            }
            return message;
        }

        private Message[] toMessages(javax.mail.Message[] found) throws MessagingException {
            try {
                javax.mail.FetchProfile fp = new javax.mail.FetchProfile();
                fp.add(UIDFolder.FetchProfileItem.UID);
                fp.add(javax.mail.FetchProfile.Item.FLAGS);
                folder.fetch(found, fp);
                Message[] out = new Message[found.length];
                for (int i = 0; i < found.length; i++) {
                    out[i] = toMessage(found[i]);
                }
                return out;
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        @Override
        public Message getMessage(String uid) throws MessagingException {
            try {
                javax.mail.Message m = opened().getMessageByUID(Long.parseLong(uid));
                return m == null ? null : toMessage(m);
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        /** Messages start..end by their sequence numbers (1-based). */
        @Override
        public Message[] getMessages(int start, int end, MessageProgressListener listener)
                throws MessagingException {
            try {
                IMAPFolder f = opened();
                int count = f.getMessageCount();
                if (count == 0 || start > count) {
                    return new Message[0];
                }
                return toMessages(f.getMessages(Math.max(start, 1), Math.min(end, count)));
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        /**
         * A first load (0) takes messages by sequence numbers; a load of newer (1) or older (2)
         * messages takes them by uid, the newer ones up to the last.
         */
        @Override
        public Message[] getMessages(int syncType, int start, int end, MessageProgressListener listener)
                throws MessagingException {
            if (syncType == 0) {
                return getMessages(start, end, listener);
            }
            return getMessageUids(start, syncType == 1 ? -1 : end, listener);
        }

        /** Messages by uid from start to end; end below 0 is the last message. */
        public Message[] getMessageUids(int start, int end, MessageProgressListener listener)
                throws MessagingException {
            try {
                IMAPFolder f = opened();
                return toMessages(f.getMessagesByUID(start, end < 0 ? UIDFolder.LASTUID : end));
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        private javax.mail.Message serverMessage(Message message) throws javax.mail.MessagingException, MessagingException {
            return opened().getMessageByUID(Long.parseLong(message.getUid()));
        }

        private String join(Address[] addresses) {
            if (addresses == null || addresses.length == 0) {
                return null;
            }
            return InternetAddress.toString(addresses);
        }

        /**
         * The HTML part of the message when it has one, else its text. Parts are read as streams
         * (no content handlers are looked up), decoded with their charset.
         */
        private void readBody(Part part, Message message) throws javax.mail.MessagingException, IOException {
            if (part.isMimeType("text/html")) {
                message.setBody(readText(part), "text/html");
            } else if (part.isMimeType("text/*")) {
                if (message.getBody() == null) {
                    message.setBody(readText(part), "text/plain");
                }
            } else if (part.isMimeType("multipart/*")) {
                Multipart multipart = new MimeMultipart(part.getDataHandler().getDataSource());
                for (int i = 0; i < multipart.getCount(); i++) {
                    readBody(multipart.getBodyPart(i), message);
                }
            }
        }

        /**
         * Notes the IMAP section id (with its transfer encoding and type) of the first HTML and the
         * first plain-text part of the message, as headers X-Html-Part-* and X-Text-Part-*.
         */
        private void markBodyParts(Part part, String section, Message message) throws javax.mail.MessagingException {
            if (part.isMimeType("multipart/*")) {
                Multipart multipart = new MimeMultipart(part.getDataHandler().getDataSource());
                for (int i = 0; i < multipart.getCount(); i++) {
                    markBodyParts(multipart.getBodyPart(i), section.isEmpty() ? String.valueOf(i + 1) : section + "." + (i + 1), message);
                }
            } else if (part.isMimeType("text/*")) {
                String kind = part.isMimeType("text/html") ? "X-Html-Part" : "X-Text-Part";
                if (message.getHeader(kind + "-StoreData") == null) {
                    String[] encoding = part.getHeader("Content-Transfer-Encoding");
                    message.setHeader(kind + "-StoreData", section.isEmpty() ? "1" : section);
                    message.setHeader(kind + "-Encoding", encoding == null ? null : encoding[0]);
                    message.setHeader(kind + "-Type", part.getContentType());
                }
            }
        }

        /** The part of the message at an IMAP section id ("1", "2.1"); the message itself for "1" when it is no multipart. */
        private Part sectionOf(Part part, String section) throws javax.mail.MessagingException, IOException {
            for (String index : section.split("\\.")) {
                if (!part.isMimeType("multipart/*")) {
                    return part;
                }
                part = new MimeMultipart(part.getDataHandler().getDataSource()).getBodyPart(Integer.parseInt(index) - 1);
            }
            return part;
        }

        private String readText(Part part) throws javax.mail.MessagingException, IOException {
            String charset = new ContentType(part.getContentType()).getParameter("charset");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = part.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toString(charset == null ? "UTF-8" : MimeUtility.javaCharset(charset));
        }

        @Override
        public void fetch(Message[] messages, FetchProfile fp, MessageProgressListener listener)
                throws MessagingException {
            try {
                List<Message> done = new ArrayList<>();
                for (int i = 0; i < messages.length; i++) {
                    Message message = messages[i];
                    if (listener != null) {
                        listener.messageStarted(message.getUid(), i, messages.length);
                    }
                    javax.mail.Message m = serverMessage(message);
                    if (m == null) {
                        continue;
                    }
                    if (fp.contains(FetchProfile.Item.FLAGS)) {
                        for (Flag flag : Flag.values()) {
                            javax.mail.Flags.Flag f = toServer(flag);
                            if (f != null) {
                                message.setFlagInternal(flag, m.isSet(f));
                            }
                        }
                    }
                    if (fp.contains(FetchProfile.Item.ENVELOPE) || fp.contains(FetchProfile.Item.STRUCTURE)) {
                        message.setSubject(m.getSubject());
                        message.setSentDate(m.getSentDate() != null ? m.getSentDate() : m.getReceivedDate());
                        message.setSize(m.getSize());
                        message.setHeader("From", join(m.getFrom()));
                        message.setHeader("To", join(m.getRecipients(javax.mail.Message.RecipientType.TO)));
                        message.setHeader("Cc", join(m.getRecipients(javax.mail.Message.RecipientType.CC)));
                        String[] id = m.getHeader("Message-ID");
                        message.setHeader("Message-ID", id == null || id.length == 0 ? null : id[0]);
                    }
                    if (fp.contains(FetchProfile.Item.STRUCTURE)) {
                        markBodyParts(m, "", message);
                    }
                    if (fp.contains(FetchProfile.Item.BODY) || fp.contains(FetchProfile.Item.BODY_SANE)) {
                        readBody(m, message);
                        message.setFlagInternal(Flag.X_DOWNLOADED_FULL, true);
                    }
                    if (fp.contains(FetchProfile.Item.EML)) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        m.writeTo(out);
                        message.setBody(out.toString("UTF-8"), "message/rfc822");
                    }
                    done.add(message);
                    if (listener != null) {
                        listener.messageFinished(message, i, messages.length);
                    }
                }
                if (listener != null) {
                    listener.messagesFinished(done, done.size(), messages.length);
                }
            } catch (javax.mail.MessagingException | IOException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        public void fetchEml(Message[] messages, String folder, FetchProfile fp, MessageProgressListener listener)
                throws MessagingException {
            FetchProfile eml = new FetchProfile();
            eml.add(FetchProfile.Item.EML);
            fetch(messages, eml, listener);
        }

        @Override
        public void fetchPart(Message message, Message part, MessageProgressListener listener)
                throws MessagingException {
            String section = part.getHeader("X-Android-Attachment-StoreData");
            if (section != null) {
                try {
                    Part stored = sectionOf(serverMessage(message), section);
                    if (stored.isMimeType("text/*")) {
                        part.setBody(readText(stored), stored.isMimeType("text/html") ? "text/html" : "text/plain");
                        return;
                    }
                } catch (javax.mail.MessagingException | IOException | RuntimeException e) {
                    throw new MessagingException(UNABLE_TO_CONNECT, e);
                }
            }
            FetchProfile body = new FetchProfile();
            body.add(FetchProfile.Item.BODY);
            fetch(new Message[]{message}, body, listener);
            part.setBody(message.getBody(), message.getBodyContentType());
        }

        @Override
        public void expunge() throws MessagingException {
            try {
                opened().expunge();
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        @Override
        public List<Message> search(String query, Set<Flag> requiredFlags, Set<Flag> forbiddenFlags)
                throws MessagingException {
            List<SearchTerm> terms = new ArrayList<>();
            if (query != null && !query.isEmpty()) {
                terms.add(new OrTerm(new SubjectTerm(query), new BodyTerm(query)));
            }
            if (requiredFlags != null) {
                for (Flag flag : requiredFlags) {
                    if (toServer(flag) != null) {
                        terms.add(new FlagTerm(new javax.mail.Flags(toServer(flag)), true));
                    }
                }
            }
            if (forbiddenFlags != null) {
                for (Flag flag : forbiddenFlags) {
                    if (toServer(flag) != null) {
                        terms.add(new FlagTerm(new javax.mail.Flags(toServer(flag)), false));
                    }
                }
            }
            try {
                IMAPFolder f = opened();
                javax.mail.Message[] found = terms.isEmpty() ? f.getMessages()
                        : f.search(terms.size() == 1 ? terms.get(0) : new AndTerm(terms.toArray(new SearchTerm[0])));
                List<Message> out = new ArrayList<>();
                for (Message m : toMessages(found)) {
                    out.add(m);
                }
                return out;
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        @Override
        public void appendMessages(Message[] messages) throws MessagingException {
            try {
                IMAPFolder f = opened();
                List<javax.mail.Message> out = new ArrayList<>();
                for (Message message : messages) {
                    out.add(toMime(session(), message));
                }
                f.appendMessages(out.toArray(new javax.mail.Message[0]));
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        private javax.mail.Message[] serverMessages(Message[] messages) throws javax.mail.MessagingException, MessagingException {
            List<javax.mail.Message> out = new ArrayList<>();
            for (Message message : messages) {
                javax.mail.Message m = serverMessage(message);
                if (m != null) {
                    out.add(m);
                }
            }
            return out.toArray(new javax.mail.Message[0]);
        }

        @Override
        public void moveMessages(Message[] messages, Folder destination) throws MessagingException {
            try {
                IMAPFolder f = opened();
                javax.mail.Message[] found = serverMessages(messages);
                f.copyMessages(found, connection().getFolder(destination.getName()));
                f.setFlags(found, new javax.mail.Flags(javax.mail.Flags.Flag.DELETED), true);
                f.expunge();
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }

        @Override
        public void delete(Message[] messages, String trashFolderName) throws MessagingException {
            if (trashFolderName != null && !trashFolderName.equals(serverId)) {
                ImapFolder trash = new ImapFolder(trashFolderName);
                if (!trash.exists()) {
                    trash.create();
                }
                moveMessages(messages, trash);
                return;
            }
            setFlags(messages, new Flag[]{Flag.DELETED}, true);
        }

        @Override
        public void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException {
            javax.mail.Flags serverFlags = new javax.mail.Flags();
            for (Flag flag : flags) {
                if (toServer(flag) != null) {
                    serverFlags.add(toServer(flag));
                }
            }
            try {
                opened().setFlags(serverMessages(messages), serverFlags, value);
            } catch (javax.mail.MessagingException e) {
                throw new MessagingException(UNABLE_TO_CONNECT, e);
            }
        }
    }

    /** The MIME form of a message the engine wrote: its addresses, subject, date and body. */
    public static MimeMessage toMime(Session session, Message message) throws javax.mail.MessagingException {
        MimeMessage mime = new MimeMessage(session);
        if (message.getHeader("From") != null) {
            mime.setFrom(new InternetAddress(message.getHeader("From")));
        }
        if (message.getHeader("To") != null) {
            mime.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse(message.getHeader("To")));
        }
        if (message.getHeader("Cc") != null) {
            mime.setRecipients(javax.mail.Message.RecipientType.CC, InternetAddress.parse(message.getHeader("Cc")));
        }
        if (message.getHeader("Bcc") != null) {
            mime.setRecipients(javax.mail.Message.RecipientType.BCC, InternetAddress.parse(message.getHeader("Bcc")));
        }
        mime.setSubject(message.getSubject(), "UTF-8");
        mime.setSentDate(message.getSentDate() != null ? message.getSentDate() : new Date());
        String type = message.getBodyContentType() == null ? "text/plain" : message.getBodyContentType();
        // The body goes in as bytes of a data source, so that no content handler is looked up.
        byte[] body = (message.getBody() == null ? "" : message.getBody()).getBytes(StandardCharsets.UTF_8);
        mime.setDataHandler(new DataHandler(new ByteArrayDataSource(body, type + "; charset=UTF-8")));
        for (Flag flag : message.getFlags()) {
            if (toServer(flag) != null) {
                mime.setFlag(toServer(flag), true);
            }
        }
        mime.saveChanges();
        return mime;
    }
}
