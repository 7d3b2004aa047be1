/*
 * Stand-in for the mPaaS network transport (com.alipay.mobile.common.transport, the maker's SDK; a
 * host, not served). A page's HTTP request: URL, method, headers, body entity.
 */
package com.alipay.mobile.common.transport.h5;

import com.alipay.mobile.common.transport.TransportCallback;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.HashMap;

public class H5HttpUrlRequest {
    final String url;
    final HttpEntity entity;
    final ArrayList<Header> headers;
    final HashMap<String, String> tags;
    String method = "GET";
    int timeout = 60000;
    TransportCallback callback;

    public H5HttpUrlRequest(String url, HttpEntity entity, ArrayList<Header> headers, HashMap<String, String> tags) {
        this.url = url;
        this.entity = entity;
        this.headers = headers == null ? new ArrayList<Header>() : headers;
        this.tags = tags == null ? new HashMap<String, String>() : tags;
    }

    public void setRequestMethod(String method) {
        this.method = method;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAsyncMonitorLog(boolean async) {
    }

    public void setBizLog(String bizLog) {
        tags.put("bizLog", bizLog);
    }

    public void setTransportCallback(TransportCallback callback) {
        this.callback = callback;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public void addTags(String key, String value) {
        tags.put(key, value);
    }
}
