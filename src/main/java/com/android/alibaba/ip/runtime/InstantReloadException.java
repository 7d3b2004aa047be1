package com.android.alibaba.ip.runtime;

/**
 * Thrown by patched code when a method it dispatches to by name is not known to the class.
 */
public class InstantReloadException extends Exception {

    public InstantReloadException(String message) {
        super(message);
    }
}
