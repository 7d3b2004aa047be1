/*
 * Stand-in for the mPaaS network transport (com.alipay.mobile.common.transport, the maker's SDK; a
 * host, not served). The answer to a request: status, headers and body.
 */
package com.alipay.mobile.common.transport.h5;

import org.apache.http.message.HeaderGroup;

import java.io.InputStream;

public class H5HttpUrlResponse {
    private final int code;
    private final HeaderGroup header;
    private final InputStream body;

    H5HttpUrlResponse(int code, HeaderGroup header, InputStream body) {
        this.code = code;
        this.header = header;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public HeaderGroup getHeader() {
        return header;
    }

    public InputStream getInputStream() {
        return body;
    }
}
