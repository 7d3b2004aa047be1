/*
 * Plain mutable holder of per-call options: retry, headers, skipping auth, timeout and payload
 * format.
 */
package com.selrovel.idl.client;

import java.util.Map;

public class RequestParams {

    public static final int TYPE_MSGPACK = 0;
    public static final int TYPE_JSON = 1;

    public boolean enableRetry;
    public Map<String,String> headers;
    public boolean noAuth;
    public long timeoutMs;
    public int dataType;
}
