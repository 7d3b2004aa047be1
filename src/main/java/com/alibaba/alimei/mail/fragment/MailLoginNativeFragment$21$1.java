/*
 * Callback for the certificate-trust request. A failure is only logged under the
 * "trustUnsafeServer" tag. Success posts a login retry to the fragment's result handler, so the
 * retry runs on that handler's thread.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AppLogger;

final class MailLoginNativeFragment$21$1 implements ApiCallback {
    final MailLoginNativeFragment$21 loginCallback;

    @Override
    public final void onException(AlimeiSdkException alimeiSdkException) {
        AppLogger.logError("trustUnsafeServer", alimeiSdkException);
    }

    @Override
    public final void onSuccess(Object o) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        loginCallback.fragment.resultHandler.post(new MailLoginNativeFragment$21$1$1(this));
    }

    MailLoginNativeFragment$21$1(MailLoginNativeFragment$21 callback) {
        this.loginCallback = callback;
    }
}
