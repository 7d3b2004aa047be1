package com.dingtalk.cryptokit;

/**
 * Failure of the crypto kit: no key was set.
 */
public class KeyNotSetException extends Exception {

    public KeyNotSetException() {
        super();
    }

    public KeyNotSetException(String message) {
        super(message);
    }

    public KeyNotSetException(Throwable cause) {
        super(cause);
    }
}
