/*
 * Contract for a request that carries one of three states, so other layers can see its stage, and
 * supplies url, body and method for sending.
 */
package com.calteno.open.feeds.model.api.network.framework;

import com.calteno.open.feeds.model.base.network.bean.ErrorReason;

/**
 * 需要实现base请求的类型
 * 带状态的，告诉其它层当前请求处于一个什么阶段
 */
public interface InfoFlowRequest {

    enum State {
        INIT,       // 初始态
        STARTED,    // 发出态
        COMPLETE    // 完结态
    }

    State getState();

    void setState(State state);

    /**
     * Gets the decoded body; it may throw ShouldRetryException, which RetryPolicy.handleRetry
     * throws on its first call.
     */
    void onHttpSuccess(String decodedContent) throws RetryPolicy.ShouldRetryException;

    void onHttpError(ErrorReason errcode) throws RetryPolicy.ShouldRetryException;

    // 当前请求不再走普通网络
    void onRestricted();

    // 针对 url request，有 url 和 body
    String getRequestUrl();

    String getFinalRequestUrl();

    byte[] getHttpRequestBody();

    String getRequestMethod();

    boolean isRequestValid();
}
