/*
 * Runnable that reports ErrorServerDown with a null reason to its package-visible listener, doing
 * nothing when it is unset.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

public class NoResultNotifier implements Runnable {

    ApiEventListener listener;

    @Override
    public void run() {
        if (null == listener) {
            return;
        }

        listener.onException(LWPOAuthProvider.ErrorServerDown, null);
    }
}
