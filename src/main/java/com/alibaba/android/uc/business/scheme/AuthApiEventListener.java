/*
 * Base class for the auth request's ApiEventListener callbacks. It gives onProgress an empty body,
 * so subclasses only implement the data and exception callbacks.
 */
package com.alibaba.android.uc.business.scheme;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 处理复杂的Network事件
 *
 */
public abstract class AuthApiEventListener<T> implements ApiEventListener<T> {

    private static transient /* synthetic */ IpChange $ipChange;
    @Override
    public void onProgress(Object reqContext, int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89950")) {
            change.ipc$dispatch("89950", new Object[]{this, reqContext, progress});
        }

    }
}
