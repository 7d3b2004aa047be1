/*
 * Header names used to build requests and read responses, plus JSON field names for the cache
 * descriptions that HydroCache writes and reads back.
 */
package com.alibaba.lightapp.runtime.net;

/**
 * Hydro常量
 *
 */
public class HydroConstants {
    public static final String H_HOST = "Host";
    public static final String H_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String H_PRAGMA = "Pragma";
    public static final String H_CACHE_CONTROL = "Cache-Control";
    public static final String H_USER_AGENT = "User-Agent";
    public static final String H_REFERER = "Referer";
    public static final String H_COOKIE = "Cookie";
    public static final String H_IF_NONE_MATCH = "If-None-Match";
    public static final String H_IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String H_X_AGENT = "X-Agent";
    public static final String H_X_REQUESTED_WITH = "X-Requested-With";
    public static final String H_X_MICRO_APP_ID = "X-Micro-App-Id";

    public static final String H_CONTENT_TYPE = "Content-Type";
    public static final String H_CONTENT_LENGTH = "Content-Length";
    public static final String H_CONTENT_ENCODING = "Content-Encoding";
    /**
     * H_ETAG, H_LAST_MODIFIED and H_EXPIRES are also JSON keys in HTTP cache descriptions;
     * renaming H_EXPIRES makes existing entries read an expiry of 0 and count as expired.
     */
    public static final String H_ETAG = "Etag";
    public static final String H_LAST_MODIFIED = "Last-Modified";
    public static final String H_EXPIRES = "Expires";
    public static final String H_SET_COOKIE = "Set-Cookie";
    public static final String H_LOCATION = "Location";

    public static final String HYDRO_TUNNEL = "tunnel";
    /**
     * Sent as the X-Agent value on every request.
     */
    public static final String HYDRO_AGENT = "hydro";

    /**
     * Keys of the LWP cache description; renaming LWP_MAXAGE makes stored entries read maxAge 0,
     * which counts as expired.
     */
    public static final String LWP_ETAG = "eTag";
    public static final String LWP_CHECKAGE = "checkAge";
    public static final String LWP_MAXAGE = "maxAge";
    public static final String LWP_STATUS_CODE = "statusCode";
    public static final String LWP_ADD_TIME = "addTime";
}
