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

    /**
     * The SDK error this failure stands for, from the engine's error code (the message it was
     * raised with): connection, incoming and outgoing sign-in failures keep their own errors,
     * other sign-in failures are auth errors, anything else is an IO error.
     */
    public com.alibaba.alimei.framework.SDKError getError() {
        String code = getMessage();
        if (code == null) {
            return com.alibaba.alimei.framework.SDKError.IOError;
        }
        if ("error_unable_to_connect".equals(code)) {
            return com.alibaba.alimei.framework.SDKError.CommonAccountConnectionError;
        }
        for (com.alibaba.alimei.framework.SDKError error : new com.alibaba.alimei.framework.SDKError[] {
                com.alibaba.alimei.framework.SDKError.CommonAccountIncomingAuthError,
                com.alibaba.alimei.framework.SDKError.CommonAccountOutgoingAuthError }) {
            if (error.getErrorCode().equals(code)) {
                return error;
            }
        }
        if (code.toLowerCase(java.util.Locale.US).contains("auth")) {
            return com.alibaba.alimei.framework.SDKError.CommonAccountAuthError;
        }
        return com.alibaba.alimei.framework.SDKError.IOError;
    }
}
