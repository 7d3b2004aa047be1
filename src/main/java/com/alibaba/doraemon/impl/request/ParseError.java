package com.alibaba.doraemon.impl.request;

/**
 * The response (or the cached copy) could not be turned into a result.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
