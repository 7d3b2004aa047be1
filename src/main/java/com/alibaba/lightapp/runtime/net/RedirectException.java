package com.alibaba.lightapp.runtime.net;

/**
 * Thrown when a request is redirected more often than the connection allows.
 */
public class RedirectException extends Exception {

    public RedirectException(String message) {
        super(message);
    }
}
