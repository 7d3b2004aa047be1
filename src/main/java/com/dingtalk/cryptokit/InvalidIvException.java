package com.dingtalk.cryptokit;

/**
 * Failure of the crypto kit: the iv in the data is missing or of the wrong length.
 */
public class InvalidIvException extends Exception {

    public InvalidIvException() {
        super();
    }

    public InvalidIvException(String message) {
        super(message);
    }

    public InvalidIvException(Throwable cause) {
        super(cause);
    }
}
