package com.alibaba.alimei.emailcommon.mail;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One message of a mailbox folder as the mail engine knows it: its server uid, the folder it lives
 * in, its flags, headers and sizes. Changing a flag of a message that belongs to a folder also
 * sets it on the server through that folder.
 */
public class Message {

    private String uid;
    private Folder folder;
    private final Set<Flag> flags = EnumSet.noneOf(Flag.class);
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Date sentDate;
    private Date internalDate;
    private String subject;
    private int size;
    private String body;
    private String bodyContentType;

    public Message() {
    }

    public Message(String uid, Folder folder) {
        this.uid = uid;
        this.folder = folder;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public boolean isSet(Flag flag) {
        return flags.contains(flag);
    }

    public Set<Flag> getFlags() {
        return Collections.unmodifiableSet(flags);
    }

    /** Sets the flag here only, as read from the server. */
    public void setFlagInternal(Flag flag, boolean set) {
        if (set) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    /** Sets the flag on the server (when the message belongs to a folder) and here. */
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        if (folder != null) {
            folder.setFlags(new Message[]{this}, new Flag[]{flag}, set);
        }
        setFlagInternal(flag, set);
    }

    public void setHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public Date getInternalDate() {
        return internalDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** The downloaded content of the part fetched last, and its content type. */
    public String getBody() {
        return body;
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public void setBody(String body, String contentType) {
        this.body = body;
        this.bodyContentType = contentType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
