/*
 * Base for request callbacks: it takes the result type from the subclass's type argument, owns the
 * before/after filter chain, holds the request builder that RpcCall fills and filters edit, and
 * keeps a name-to-value map read through get and written through put.
 */
package com.selrovel.idl.client;

import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequestHandler<T> implements RequestHandler<T> {

    private Request.Builder request = null;

    private final Type type;
    private final RequestFilterChain filerChain;
    private final Map<String, Object> ctxValues;

    public BaseRequestHandler() {
        // Reads the type argument of the direct superclass, so a subclass must name it explicitly:
        // new BaseRequestHandler<User>(){} yields User, while a raw subclass fails the
        // ParameterizedType cast.
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        this.filerChain = new RequestFilterChain();
        this.ctxValues = new HashMap<String, Object>();
    }

    @Override
    public void addAfterFiler(RequestFilter filter) {
        filerChain.addAfter(filter);
    }

    @Override
    public void addBeforeFiler(RequestFilter filter) {
        filerChain.addBefore(filter);
    }

    @Override
    public Object get(String name) {
        return ctxValues.get(name);
    }

    public Request.Builder getRequestBuilder() {
        return request;
    }

    public RequestFilterChain getRequestFilterChain() {
        return filerChain;
    }

    public Type getType() {
        return this.type;
    }

    public void put(String name, Object value) {
        ctxValues.put(name, value);
    }

    public void setRequestBuilder(Request.Builder request) {
        this.request = request;
    }

    @Override
    public void caught(ResultError error, Throwable e) {
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }

    @Override
    public void setRequestParams() {
        
    }
    
    
}
