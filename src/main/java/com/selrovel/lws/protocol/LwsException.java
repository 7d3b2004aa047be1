package com.selrovel.lws.protocol;

/**
 * A secure-channel (LWS) packet could not be built or accepted.
 */
public class LwsException extends Exception {

    private static final long serialVersionUID = 1L;

    public LwsException(String message) {
        super(message);
    }

    public LwsException(Throwable cause) {
        super(cause);
    }
}
