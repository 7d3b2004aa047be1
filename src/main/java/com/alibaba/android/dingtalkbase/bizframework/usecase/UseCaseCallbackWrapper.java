/*
 * Adapts a use case's own callback so that results it reports, typically on a pool thread, go
 * through a UseCaseHandler, which hands them to its scheduler for delivery to the wrapped
 * callback. UseCaseHandler.execute installs one of these on each use case before scheduling it.
 */
package com.alibaba.android.dingtalkbase.bizframework.usecase;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UseCaseCallbackWrapper<V extends UseCase.ResponseValue> implements UseCaseCallback<V> {
    private static transient /* synthetic */ IpChange $ipChange;
    private UseCaseCallback<V> callback;
    private UseCaseHandler handler;

    public UseCaseCallbackWrapper(UseCaseCallback<V> callback, UseCaseHandler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    @Override // com.alibaba.android.dingtalkbase.bizframework.usecase.UseCaseCallback
    public void onError(String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28477")) {
            ipChange.ipc$dispatch("28477", new Object[]{this, errorCode, errorMsg});
        } else if (this.handler != null) {
            this.handler.notifyError(errorCode, errorMsg, this.callback);
        }
    }

    @Override // com.alibaba.android.dingtalkbase.bizframework.usecase.UseCaseCallback
    public void onSuccess(V response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28509")) {
            ipChange.ipc$dispatch("28509", new Object[]{this, response});
        } else if (this.handler != null) {
            this.handler.notifyResponse(response, this.callback);
        }
    }
}
