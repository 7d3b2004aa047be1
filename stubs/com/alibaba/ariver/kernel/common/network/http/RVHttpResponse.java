/*
 * Stand-in for the Ariver mini-app container network API (com.alibaba.ariver, the maker's mini-app
 * container SDK; a host, not served): one HTTP response: status and body.
 */
package com.alibaba.ariver.kernel.common.network.http;

import java.io.InputStream;

public class RVHttpResponse {
    private final int statusCode;
    private final InputStream resStream;

    public RVHttpResponse(int statusCode, InputStream resStream) {
        this.statusCode = statusCode;
        this.resStream = resStream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getResStream() {
        return resStream;
    }
}
