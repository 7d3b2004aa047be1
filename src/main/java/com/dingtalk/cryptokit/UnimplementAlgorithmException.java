package com.dingtalk.cryptokit;

/**
 * Failure of the crypto kit: the algorithm is not available.
 */
public class UnimplementAlgorithmException extends Exception {

    public UnimplementAlgorithmException() {
        super();
    }

    public UnimplementAlgorithmException(String message) {
        super(message);
    }

    public UnimplementAlgorithmException(Throwable cause) {
        super(cause);
    }
}
