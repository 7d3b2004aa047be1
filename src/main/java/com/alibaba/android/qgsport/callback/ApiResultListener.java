/*
 * Base for ApiEventListener implementations: exception and progress callbacks are left empty, so
 * subclasses need not override them.
 */
package com.alibaba.android.qgsport.callback;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

public abstract class ApiResultListener<T> implements ApiEventListener<T> {
    @Override
    public void onException(String s, String s2) {
    }

    @Override
    public void onProgress(Object o, int i) {

    }
}
