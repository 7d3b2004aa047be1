package com.alibaba.alimei.emailcommon;

import java.util.UUID;

/**
 * Settings of one mailbox as the mail engine uses them: the address, a description, the store
 * (IMAP) and transport (SMTP) URIs carrying server, port, security and credentials, the OAuth
 * token when the mailbox signs in with one, and the names of its special folders.
 */
public class Account {

    public static final String EXPUNGE_IMMEDIATELY = "EXPUNGE_IMMEDIATELY";
    public static final String EXPUNGE_ON_POLL = "EXPUNGE_ON_POLL";

    /** Format the mailbox composes messages in. */
    public enum MessageFormat {
        TEXT, HTML, AUTO
    }

    public MessageFormat messageFormat = MessageFormat.HTML;

    /** True when the store signs in with SASL (OAuth token) rather than a password. */
    public boolean enableSasl;

    /** OAuth access token of the mailbox, when it signs in with one. */
    public String oauthToken;

    private final String uuid;
    private String email;
    private String description;
    private String storeUri;
    private String transportUri;
    private String expungePolicy = EXPUNGE_IMMEDIATELY;
    private String draftsFolderName = "Drafts";
    private String sentFolderName = "Sent";
    private String trashFolderName = "Trash";
    private String outboxFolderName = "OUTBOX";

    public Account() {
        this(UUID.randomUUID().toString());
    }

    public Account(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStoreUri() {
        return storeUri;
    }

    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    public String getTransportUri() {
        return transportUri;
    }

    public void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
    }

    public String getExpungePolicy() {
        return expungePolicy;
    }

    public String getDraftsFolderName() {
        return draftsFolderName;
    }

    public String getSentFolderName() {
        return sentFolderName;
    }

    public String getTrashFolderName() {
        return trashFolderName;
    }

    public String getOutboxFolderName() {
        return outboxFolderName;
    }

}
