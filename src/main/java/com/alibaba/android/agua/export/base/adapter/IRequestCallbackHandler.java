/*
 * Decides whether a failed request's code and message mean a request-limit error.
 */
package com.alibaba.android.agua.export.base.adapter;

/**
 * 处理网络请求的失败回调
 */
public interface IRequestCallbackHandler {
    boolean isRequestLimitError(String code, String message);
}
