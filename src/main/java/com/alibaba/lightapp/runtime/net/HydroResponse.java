/*
 * Holds one network response as a status code, raw body bytes and a header map, and reads content
 * and cache headers from that map. Every getter reads headers directly, so headers must be set
 * before any getter is called. getContentLength uses the body size when the header is absent.
 */
package com.alibaba.lightapp.runtime.net;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

/**
 * Response of hydro.
 */

public class HydroResponse {
    /**
     * When AndroidInstantRuntime.support accepts this field and a method's key, that method
     * returns the result of ipc$dispatch instead of running its own body.
     */
    private static transient IpChange $ipChange;

    public static final int NET_RESPONSE_NULL = 1002;
    public static final int STATUS_OK = 200;

    public int statusCode;

    /**
     * byte of entity.
     */
    public byte[] data;

    /**
     * Headers of response
     */
    public Map<String, String> headers;

    String getContentEncoding() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63274")) {
            return (String) ipChange.ipc$dispatch("63274", new Object[]{this});
        }
        // The lookup uses the exact key, so a lower-case "content-encoding" header is not found
        // here, unlike in getContentType.
        return headers.get("Content-Encoding");
    }

    public long getContentLength() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63276")) {
            return ((Long) ipChange.ipc$dispatch("63276", new Object[]{this})).longValue();
        }
        String contentLength = headers.get("Content-Length");
        // A non-empty header wins over the body: header "512" with a 1024-byte body returns 512. A
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(contentLength)) {
            return Long.parseLong(contentLength);
        }
        if (data != null) {
            return (long) data.length;
        }
        // With no header and no body the result is 0, and PersistResourceLoader then neither
        // caches nor reports the response.
        return 0;
    }

    String getContentType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63280")) {
            return (String) ipChange.ipc$dispatch("63280", new Object[]{this});
        }
        // fall back to the lower-case header name
        String contentType = headers.get("Content-Type");
        // Only these two spellings are tried, so the result can still be null.
        return TextUtils.isEmpty(contentType) ? headers.get("content-type") : contentType;
    }

    String getEtag() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63283")) {
            return (String) ipChange.ipc$dispatch("63283", new Object[]{this});
        }
        return headers.get("Etag");
    }

    String getLastModified() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63285")) {
            return (String) ipChange.ipc$dispatch("63285", new Object[]{this});
        }
        return headers.get("Last-Modified");
    }
}
