package com.selrovel.idl.client;

import com.selrovel.protocol.core.Request;

/**
 * Per-call context that request filters read and change.
 */
public interface RequestContext {

    Object get(String name);

    void put(String name, Object value);

    Request.Builder getRequestBuilder();

    void setRequestBuilder(Request.Builder builder);
}
