package com.alibaba.alimei.emailcommon.mail;

import java.util.List;
import java.util.Set;

import unnamed.MessageProgressListener;

/**
 * A folder of a mailbox on the mail server. The store of the account's protocol implements the
 * operations; every one that talks to the server throws MessagingException when it fails.
 */
public abstract class Folder {

    public enum OpenMode {
        READ_WRITE, READ_ONLY
    }

    public enum FolderType {
        HOLDS_FOLDERS, HOLDS_MESSAGES
    }

    public abstract String getName();

    public abstract void open(OpenMode mode) throws MessagingException;

    public abstract void close();

    public abstract boolean isOpen();

    public abstract boolean exists() throws MessagingException;

    public abstract boolean create() throws MessagingException;

    public abstract int getMessageCount() throws MessagingException;

    public abstract Message getMessage(String uid) throws MessagingException;

    /** Messages start..end (1-based sequence numbers). */
    public abstract Message[] getMessages(int start, int end, MessageProgressListener listener)
            throws MessagingException;

    /** Messages start..end for a sync of the given type (0 first load, 1 newer, 2 older). */
    public Message[] getMessages(int syncType, int start, int end, MessageProgressListener listener)
            throws MessagingException {
        return getMessages(start, end, listener);
    }

    public abstract void fetch(Message[] messages, FetchProfile fp, MessageProgressListener listener)
            throws MessagingException;

    /** Downloads one part of a message (the part named by the message's store-data header). */
    public abstract void fetchPart(Message message, Message part, MessageProgressListener listener)
            throws MessagingException;

    public abstract void expunge() throws MessagingException;

    public boolean supportsFetchingFlags() {
        return true;
    }

    public abstract List<Message> search(String query, Set<Flag> requiredFlags, Set<Flag> forbiddenFlags)
            throws MessagingException;

    public abstract void appendMessages(Message[] messages) throws MessagingException;

    public abstract void moveMessages(Message[] messages, Folder destination) throws MessagingException;

    /** Deletes the messages, moving them to the trash folder when one is named. */
    public abstract void delete(Message[] messages, String trashFolderName) throws MessagingException;

    public abstract void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException;
}
