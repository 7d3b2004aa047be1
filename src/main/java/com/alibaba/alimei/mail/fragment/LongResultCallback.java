/*
 * Adapts one callback to another: when the wrapped operation succeeds, the given callback receives
 * the long captured at construction instead of the operation's own result. Failures are shown as a
 * toast with the error message and are not passed to the wrapped callback.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.DisplayUtils;

public final class LongResultCallback implements ApiCallback {

    final ApiCallback val$callback;
    final MailDetailFragment val$fragment;
    final long val$result;

    public LongResultCallback(MailDetailFragment fragment, ApiCallback apiCallback, long result) {
        this.val$fragment = fragment;
        this.val$callback = apiCallback;
        this.val$result = result;
    }

    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A null callback is allowed, and the success is then dropped.
        if (!this.val$fragment.isFragmentGone() && this.val$callback != null) {
            this.val$callback.onSuccess(Long.valueOf(this.val$result));
        }
    }

    public final void onException(AlimeiSdkException alimeiSdkException) {
        if (!this.val$fragment.isFragmentGone()) {
            DisplayUtils.showToast(alimeiSdkException.getErrorMsg());
        }
    }
}
