package com.alibaba.doraemon.impl.request;

/**
 * The server answered with an error or with content that cannot be accepted.
 */
public class ServerError extends VolleyError {

    public ServerError() {
    }

    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError(String message) {
        super(message);
    }
}
