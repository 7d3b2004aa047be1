package com.alibaba.alimei.restfulapi.exception;

/**
 * Thrown when the mail service rejects a request's signature.
 */
public class SignCheckException extends Exception {

    private static final long serialVersionUID = 1L;

    public SignCheckException() {
        super();
    }

    public SignCheckException(String message) {
        super(message);
    }
}
