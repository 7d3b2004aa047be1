package com.alibaba.alimei.emailcommon.mail.store;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.mail.FetchProfile;
import com.alibaba.alimei.emailcommon.mail.Flag;
import com.alibaba.alimei.emailcommon.mail.Folder;
import com.alibaba.alimei.emailcommon.mail.Message;
import com.alibaba.alimei.emailcommon.mail.MessagingException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.ImapServerInfo;
import unnamed.MessageProgressListener;
import unnamed.RemoteStore;

/**
 * Stand-in for the mail engine's IMAP store (a host: the third-party IMAP server). It keeps the
 * account and its open connections, but reaches no server: checking, listing and every folder
 * operation fail with MessagingException("error_unable_to_connect"), and no server info is known.
 */
public class ImapStore extends RemoteStore {

    public static final String LOG_TAG = "ImapStore";

    static final String UNABLE_TO_CONNECT = "error_unable_to_connect";

    /** Connections opened for message details, summaries and attachments; none are opened here. */
    public final List<ImapConnection> detailConnections = new ArrayList<>();
    public final List<ImapConnection> summaryConnections = new ArrayList<>();
    public final List<ImapConnection> attachmentConnections = new ArrayList<>();

    public ImapStore(Account account) {
        super(account);
    }

    /** What the server said when the store connected; null while never connected. */
    public ImapServerInfo getServerInfo() {
        return null;
    }

    @Override
    public void checkSettings() throws MessagingException {
        throw new MessagingException(UNABLE_TO_CONNECT);
    }

    @Override
    public List<? extends Folder> getFolders(boolean forceListAll) throws MessagingException {
        throw new MessagingException(UNABLE_TO_CONNECT);
    }

    @Override
    public Folder getFolder(String name) {
        return new ImapFolder(name);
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

    /** A folder of the IMAP mailbox. */
    public class ImapFolder extends Folder {

        public final String serverId;

        ImapFolder(String serverId) {
            this.serverId = serverId;
        }

        @Override
        public String getName() {
            return serverId;
        }

        @Override
        public void open(OpenMode mode) throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public void close() {
        }

        @Override
        public boolean isOpen() {
            return false;
        }

        /** Forgets the folder's connection so the next open starts afresh. */
        public void reset() {
        }

        @Override
        public boolean exists() throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public boolean create() throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public int getMessageCount() throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public Message getMessage(String uid) throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public Message[] getMessages(int start, int end, MessageProgressListener listener)
                throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        public Message[] getMessageUids(int start, int end, MessageProgressListener listener)
                throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public void fetch(Message[] messages, FetchProfile fp, MessageProgressListener listener)
                throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        public void fetchEml(Message[] messages, String folder, FetchProfile fp, MessageProgressListener listener)
                throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public void fetchPart(Message message, Message part, MessageProgressListener listener)
                throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public void expunge() throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public List<Message> search(String query, Set<Flag> requiredFlags, Set<Flag> forbiddenFlags)
                throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public void appendMessages(Message[] messages) throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public void moveMessages(Message[] messages, Folder destination) throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public void delete(Message[] messages, String trashFolderName) throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }

        @Override
        public void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException {
            throw new MessagingException(UNABLE_TO_CONNECT);
        }
    }
}
