/*
 * Filled by HttpMessageConverter.toHttpResponse and read by callers. Headers keep insertion order,
 * and values of the same exact name share one list. responseCode starts at -1, the same code the
 * converter sets on failure.
 */
package com.alibaba.dingtalk.httpagent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Http response delivered over the long connection: status code and message, headers (a name may
 * repeat) and body.
 */
public class HttpResponse {
    private int responseCode = -1;
    private String responseMessage;
    private Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    private byte[] body;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * The live map is returned, so a caller's changes alter this response.
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        // Null names are dropped, but a null value is kept in the list.
        if (name == null) {
            return;
        }
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            headers.put(name, values);
        }
        values.add(value);
    }

    /**
     * First value of the header, matched without regard to case; null when absent.
     */
    public String getHeader(String name) {
        if (name == null) {
            return null;
        }
        // addHeader groups by exact name, but this lookup ignores case. With both "Content-Type"
        // and "content-type" present, the name inserted first wins.
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
