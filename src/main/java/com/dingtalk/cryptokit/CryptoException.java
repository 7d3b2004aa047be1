package com.dingtalk.cryptokit;

/**
 * Failure of the crypto kit: encryption or decryption failed.
 */
public class CryptoException extends Exception {

    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
