package com.alibaba.alimei.emailcommon.mail;

/**
 * Failure of the mail engine while reading, parsing or transferring a message.
 */
public class MessagingException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }

    public MessagingException(Throwable cause) {
        super(cause);
    }
}
