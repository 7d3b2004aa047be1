package com.alibaba.alimei.emailcommon.mail;

/**
 * Flags a message carries on the mail server (IMAP system flags) plus the engine's own markers.
 */
public enum Flag {
    DELETED,
    SEEN,
    ANSWERED,
    FLAGGED,
    DRAFT,
    RECENT,
    FORWARDED,
    /** The message was only partly downloaded. */
    X_DOWNLOADED_PARTIAL,
    /** The whole message is downloaded. */
    X_DOWNLOADED_FULL
}
