package com.alibaba.alimei.emailcommon.mail;

import com.alibaba.alimei.framework.SDKError;

/**
 * The server's certificate could not be validated (or could not be added to the trusted store).
 * Carries the SDK error it stands for.
 */
public class CertificateValidationException extends MessagingException {

    private static final long serialVersionUID = 1L;

    private final SDKError error;

    public CertificateValidationException(String message) {
        this(null, message, null);
    }

    public CertificateValidationException(String message, Throwable cause) {
        this(null, message, cause);
    }

    public CertificateValidationException(SDKError error, String message, Throwable cause) {
        super(message, cause);
        this.error = error;
    }

    public SDKError getError() {
        return error;
    }
}
