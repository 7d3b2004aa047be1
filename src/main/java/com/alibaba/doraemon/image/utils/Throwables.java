package com.alibaba.doraemon.image.utils;

/**
 * Rethrows any throwable as an unchecked one.
 */
public class Throwables {

    /**
     * Throws t itself when it is a RuntimeException or Error, otherwise wraps it in a
     * RuntimeException; declared to return one so callers can write "throw propagate(t)".
     */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }
}
