package com.calteno.httpdns;

/**
 * Fixed tuning values shared by the library; every field is a compile-time constant.
 */
public class DnsConfig {

    /**
     * TimeOut
     */
    public static final int CONNECT_TIME_OUT_IN_SEC = 10;
    /**
     * Both timeouts are counted in seconds, as their names state.
     */
    public static final int READ_TIME_OUT_IN_SEC = 10;

    /**
     * Dns update rule
     */
    public static final long LOOP_MIN = 60L;


    /**
     * Preload host count range
     */
    public static final int PRE_LOAD_LENGTH_MAX = 20;
    /**
     * Together with the maximum above, bounds the preload host count to the range 1 to 20.
     */
    public static final int PRE_LOAD_LENGTH_MIN = 1;

    /**
     * Https DNS url.
     */
    public static final String HTTPS_DNS_URL =
            "https://httpdns.alicdn.com/multi_httpdns_resolve?ali_url_type=1";


    /**
     * Bad host limit
     */
    public static final int BAD_HOST_LIMIT = 3;

    /**
     * delay for clearing bad host cache
     */
    public static final long DELAY_CLEAR_BAD_CACHE = 300L;

    /**
     * delay for updating hosts
     */
    public static final long DELAY_UPDATE_HOST = 15L * 1000L;

    /**
     * If the error count threshold is exceeded, this service will be degraded.
     */
    public static final int DEGRADE_ERROR_COUNT = 5;

}
