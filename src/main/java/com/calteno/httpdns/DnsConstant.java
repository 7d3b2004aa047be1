/*
 * Shared constants for the DNS code: nanosecond conversion and offsets, keys for stored and passed
 * values, negative error codes for callers, and two source-only annotation types that limit
 * response codes and hook error messages to the listed values.
 */
package com.calteno.httpdns;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DnsConstant {
    /**
     * Multiply seconds by this to get nanoseconds; for example 60 s gives 60000000000 ns.
     */
    public static final long SEC_TO_NS = 1000000000L;

    /**
     * ttl offset, 5 seconds
     */
    public static final long TTL_OFFSET_NS = 5000000000L;

    /**
     * 循环的间隔偏差时间(单位: 秒)
     */
    public static final long LOOP_OFFSET_SEC = 2L;

    public static final String KEY_HOST = "host_key";

    public static final String KEY_CLIENT_IP = "client_ip";

    /**
     * 非法host(用于返回值)
     */
    public static int IN_VALID_HOST = -102;

    /**
     * device has no network
     */
    public static int NO_NET_ERROR = -101;

    /**
     * network adapter error
     */
    public static int NETWORK_ADAPTER_ERROR = -103;


    /**
     * Percent-encoded form of a semicolon, for use inside a URL.
     */
    public static final String SEMICOLON = "%3b";

    public static final String DNS_SP_NAME = "DNS_SP_CACHE";

    public static final String KEY_DNS_CACHE = "DNS_LOCAL_CACHE";

    public static final String DEFAULT_CHARSET = "utf-8";


    /**
     * Retention is SOURCE, so lint checks that annotated ints come from this list, but the
     * annotation is not present at runtime.
     */
    @IntDef({DnsResponseCode.SUCCESS, DnsResponseCode.DEGRADE_ERROR,
            DnsResponseCode.BAD_HOST_ERROR, DnsResponseCode.UN_SUPPORT_HOST_ERROR,
            DnsResponseCode.INVALID_ERROR, DnsResponseCode.IP_NULL_ERROR,
            DnsResponseCode.ENABLE_CLOSE, DnsResponseCode.UNKNOWN_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DnsResponseCode {
        // The codes below SUCCESS mirror HTTP status numbers, but are local codes rather than real
        // HTTP responses.
        int UNKNOWN_DEFAULT = -1;
        int SUCCESS = 200;

        /**
         * degrade errror
         */
        int DEGRADE_ERROR = 401;

        int BAD_HOST_ERROR = 402;

        /**
         * host is not supported
         */
        int UN_SUPPORT_HOST_ERROR = 403;

        /**
         * called null host
         */
        int INVALID_ERROR = 400;

        /**
         * resolve success,but response ip is null
         */
        int IP_NULL_ERROR = 404;

        int ENABLE_CLOSE = 405;
    }


    /**
     * Like DnsResponseCode, this only lets lint restrict annotated strings to these two values.
     */
    @StringDef(value = {HookErrorMsg.HOOK_OS_ERROR, HookErrorMsg.HOOK_AI_FLAGS_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HookErrorMsg {

        String HOOK_OS_ERROR = "HOOK_OS_ERROR";

        String HOOK_AI_FLAGS_ERROR = "HOOK_AI_FLAGS_ERROR";
    }

}
