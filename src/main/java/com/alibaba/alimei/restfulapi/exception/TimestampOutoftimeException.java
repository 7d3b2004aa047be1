package com.alibaba.alimei.restfulapi.exception;

/**
 * Thrown when the mail service rejects a request's time stamp (device clock too far from server time).
 */
public class TimestampOutoftimeException extends Exception {

    private static final long serialVersionUID = 1L;

    public TimestampOutoftimeException() {
        super();
    }

    public TimestampOutoftimeException(String message) {
        super(message);
    }
}
