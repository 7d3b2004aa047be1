/*
 * Callback contract for one RPC: the proxy reads its filters and result type, then reports a
 * decoded result through onSuccess or a failure through caught.
 */
package com.selrovel.idl.client;

import com.selrovel.idl.service.ResultError;

import java.lang.reflect.Type;

/**
 * 请求结果回调
 * @param <T> 实体类型
 */
public interface RequestHandler<T> extends RequestContext {

    void addAfterFiler(RequestFilter filter);
    void addBeforeFiler(RequestFilter filter);

    void caught(ResultError error, Throwable throwable);

    RequestFilterChain getRequestFilterChain();

    RequestParams getRequestParams();

    Type getType();

    void onSuccess(T result);

    void setRequestParams();

}
