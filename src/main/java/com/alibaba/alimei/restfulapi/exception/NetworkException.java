package com.alibaba.alimei.restfulapi.exception;

/**
 * A request that did not reach the mail service or got no readable answer (IO, timeout, no network).
 */
public class NetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
