package com.alibaba.doraemon.impl.request;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Header helpers for raw HTTP responses.
 */
class HttpUtils {

    private HttpUtils() {
    }

    /** First value of the named header, or null. */
    static String getHeader(HttpResponse response, String name) {
        if (response == null || name == null) {
            return null;
        }
        Header header = response.getFirstHeader(name);
        return header == null ? null : header.getValue();
    }

    /**
     * True when the server answered a ranged request: status 206, a Content-Range header, or
     * "Accept-Ranges: bytes".
     */
    static boolean isSupportRange(HttpResponse response) {
        if (response == null) {
            return false;
        }
        if (response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 206) {
            return true;
        }
        if (getHeader(response, "Content-Range") != null) {
            return true;
        }
        String acceptRanges = getHeader(response, "Accept-Ranges");
        return acceptRanges != null && acceptRanges.toLowerCase().contains("bytes");
    }
}
