/*
 * Request filter that copies its stored headers onto each outgoing request builder and applies a
 * timeout when one is set. Callers configure it through setHeader and setTimeout before the filter
 * runs.
 */
package com.alibaba.wukong.base;

import android.text.TextUtils;

import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.protocol.core.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * RPC request filter
 *
 */
public class RPCRequestFilter implements RequestFilter {
    public static final long DEFAULT_TIMEOUT = 20000;
    public Map<String, String> mHeaderMap = new HashMap<String, String>();
    public long mTimeout = 0;

    @Override
    public void filter(RequestContext context) {
        Request.Builder builder = context.getRequestBuilder();
        // The map is read while the filter runs, so headers added after a request is filtered do
        // not reach that request.
        if (!mHeaderMap.isEmpty()) {
            for (Map.Entry<String, String> entry : mHeaderMap.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }

        // Zero, which is the default, or a negative value leaves the builder's own timeout
        // untouched.
        if (mTimeout > 0) {
            builder.timeout(mTimeout);
        }
    }

    /**
     * add request header
     *
     * @param key   header key
     * @param value header value
     */
    public void setHeader(final String key, final String value) {
        // A pair with a null or empty key or value is dropped silently; a repeated key replaces
        // the earlier value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mHeaderMap.put(key, value);
        }
    }

    /**
     * set timeout
     *
     * @param timeout timeout
     */
    public void setTimeout(long timeout) {
        this.mTimeout = timeout;
    }
}
