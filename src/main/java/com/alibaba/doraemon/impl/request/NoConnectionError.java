package com.alibaba.doraemon.impl.request;

/**
 * No connection could be opened to the server.
 */
public class NoConnectionError extends NetworkError {

    public NoConnectionError() {
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
