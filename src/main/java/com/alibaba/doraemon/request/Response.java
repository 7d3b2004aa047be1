/*
 * Outcome of one request: success flag, status code, error text, headers, body as a
 * RequestInputStream, data length, and a clone.
 */
package com.alibaba.doraemon.request;

import java.util.Map;

/**
 * Result of a doraemon request.
 */
public interface Response {
    boolean isSuccess();

    int getStatusCode();

    String getErrorDescription();

    RequestInputStream getResponseBody();

    long dataLength();

    String getResponseHeader(String name);

    Map<String, String> getResponseHeaders();

    Response clone();
}
