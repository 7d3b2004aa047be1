/*
 * Builds a Cache.Entry from a response's header map so the response can be stored and later
 * revalidated. Cache-Control is checked first: no-cache or no-store rejects the response, and
 * otherwise max-age sets the freshness window. Only when Cache-Control is absent is the difference
 * between Expires and Date used. Header names are looked up exactly and then ignoring case. Dates
 * are read as RFC 1123 in GMT, with 0 standing for a missing or unreadable value.
 */
package com.alibaba.doraemon.impl.request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the caching headers (Date, Cache-Control, Expires, ETag) of a response into a cache entry.
 */
class HttpHeaderParser {

    private static final String RFC1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private HttpHeaderParser() {
    }

    /**
     * @return the entry, or null when there are no headers or the response may not be cached
     */
    static Cache.Entry parseCacheHeaders(Map<String, String> headers) {
        // Without headers nothing can be judged, so no entry is made.
        if (headers == null) {
            return null;
        }
        long now = System.currentTimeMillis();

        // Zero marks a date that was absent or failed to parse, and the checks further down rely
        // on that.
        long serverDate = 0;
        long serverExpires = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;

        String serverEtag;
        String headerValue;

        headerValue = get(headers, "Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }

        headerValue = get(headers, "Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            String[] tokens = headerValue.split(",");
            for (String raw : tokens) {
                String token = raw.trim();
                // A rejecting token ends parsing at once, even after a max-age, so 'max-age=60,
                // no-store' still yields null.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // The offset 8 skips the 'max-age=' prefix; a malformed number leaves
                        // maxAge as it was.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                        // ignore a malformed value
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    // Tokens are applied in order: 'max-age=60, must-revalidate' ends with 0,
                    // while 'must-revalidate, max-age=60' ends with 60.
                    maxAge = 0;
                }
            }
        }

        headerValue = get(headers, "Expires");
        if (headerValue != null) {
            serverExpires = parseDateAsEpoch(headerValue);
        }

        serverEtag = get(headers, "ETag");

        long softExpire = 0;
        // A Cache-Control header without max-age still takes this branch with a window of 0, so
        // softExpire equals now.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.etag = serverEtag;
        entry.type = get(headers, "Content-Type");
        entry.softTtl = softExpire;
        // Hard and soft expiry are set to the same instant.
        entry.ttl = entry.softTtl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * An exact match is tried first. Otherwise the first name that matches ignoring case, in the
     * map's iteration order, is returned.
     */
    private static String get(Map<String, String> headers, String name) {
        String value = headers.get(name);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Parses an RFC1123 date; 0 when it cannot be read. */
    static long parseDateAsEpoch(String dateStr) {
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps day and month names in English.
            SimpleDateFormat format = new SimpleDateFormat(RFC1123, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
