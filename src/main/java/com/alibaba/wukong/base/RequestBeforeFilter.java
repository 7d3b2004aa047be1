/*
 * Lazily created singleton filter that sets the header "dt" to "p" on every request builder it
 * sees. RPCRequestHandler installs it as its first before-filter.
 */
package com.alibaba.wukong.base;

import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.protocol.core.Request;

/**
 * request pre filter
 *
 */
public class RequestBeforeFilter implements RequestFilter {
    @Override
    public void filter(RequestContext context) {
        Request.Builder builder = context.getRequestBuilder();
        builder.header("dt", "p");
    }

    private RequestBeforeFilter() {
    }

    public static RequestBeforeFilter getBeforeFilter() {
        return InstanceHolder.sInstance;
    }

    /**
     * Class initialization creates the instance on the first getBeforeFilter call, and the JVM
     * guarantees a single instance even under concurrent first calls.
     */
    private static class InstanceHolder {
        public static RequestBeforeFilter sInstance = new RequestBeforeFilter();
    }
}
