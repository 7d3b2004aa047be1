package com.alibaba.lightapp.runtime.net;

/**
 * Thrown when a resource is larger than the connection may read into memory.
 */
public class ResourceOverflowException extends Exception {

    public ResourceOverflowException(String message) {
        super(message);
    }
}
