/*
 * Carries the parts of one HTTP request (method, URI, headers, body, redirect setting and timeout)
 * that HttpOverLWPClient converts for LWP. execute waits up to the timeout, in milliseconds, for
 * the reply.
 */
package com.alibaba.dingtalk.httpagent;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    protected byte[] body;
    /**
     * Each header name maps to one value; addHeader overwrites any existing value for the name.
     */
    protected Map<String, String> headers = new HashMap();
    protected boolean followRedirects = true;
    protected String method;
    protected long timeout = 20000L;
    protected String uri;

    public void addHeader(String str, String str2) {
        this.headers.put(str, str2);
    }

    public byte[] getBody() {
        return this.body;
    }

    public boolean getFollowRedirects() {
        return this.followRedirects;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getMethod() {
        return this.method;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public String getUri() {
        return this.uri;
    }

    public void setBody(byte[] bArr) {
        this.body = bArr;
    }

    public void setFollowRedirects(boolean z) {
        this.followRedirects = z;
    }

    public void setHeaders(Map<String, String> map) {
        // A null map empties the current headers instead of storing null. A non-null map is kept
        // by reference, so later changes the caller makes to it show up here.
        if (map == null) {
            this.headers.clear();
        } else {
            this.headers = map;
        }
    }

    public void setMethod(String str) {
        this.method = str;
    }

    public void setTimeout(long j) {
        // Zero or negative values are ignored, which keeps the previous timeout, 20000 ms by
        // default.
        if (j <= 0) {
            return;
        }
        this.timeout = j;
    }

    public void setUri(String str) {
        this.uri = str;
    }
}
