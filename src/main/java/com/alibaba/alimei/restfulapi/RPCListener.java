package com.alibaba.alimei.restfulapi;

/**
 * Result of an auth step (for example a token refresh): onSuccess with the value or onException
 * with a code and reason.
 */
public interface RPCListener<T> {

    void onSuccess(T result);

    void onException(int code, String reason);
}
