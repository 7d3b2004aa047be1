/*
 * Callback contract that reports float-window results keyed by int, typed data with a has-more
 * flag, or an error code and reason.
 */
package com.alibaba.android.dingtalkim.onebox;

import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;

import java.util.Map;

/**
 * Presenter callback listener
 */
public interface PresenterListener<T> {
    void onFloatWindowSuccess(Map<Integer, FloatWindowObject> floatWindowObject);

    void onSuccess(T data, boolean hasMore);

    void onException(String code, String reason);
}
