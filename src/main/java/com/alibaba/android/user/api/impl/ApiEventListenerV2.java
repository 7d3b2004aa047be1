/*
 * Extends the base API listener with an error callback that also carries the throwable.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

public interface ApiEventListenerV2<T> extends ApiEventListener<T> {
    void onException(String errorCode, String errorMsg, Throwable error);
}
