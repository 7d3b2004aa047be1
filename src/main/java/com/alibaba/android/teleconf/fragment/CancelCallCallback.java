/*
 * Handles the server's answer to cancelling an ordinary (non-biz) call, identified by callerUuid
 * and callerNumber, in the same way as the biz-call cancel handler. On success the screen closes
 * only while isStateInvalid() is false. On failure the code and cause are logged, the code and
 * reason are shown through showError, and the screen closes unconditionally. Both closes are
 * posted to the fragment's handler rather than run inline, so finishSafely runs on that handler's
 * thread.
 */
package com.alibaba.android.teleconf.fragment;

import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.EventCallbacks;

final class CancelCallCallback implements EventCallbacks.CancelCallback {
    final TeleConfWaitingFragment fragment;

    CancelCallCallback(TeleConfWaitingFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onSuccess(Object o) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!this.fragment.isStateInvalid()) {
            this.fragment.handler.post(new Runnable() {
                @Override
                public final void run() {
                    CancelCallCallback.this.fragment.finishSafely();
                }
            });
        }
        String tag = TeleConfWaitingFragment.logTag;
        AppLogger2.log("tele_conf", "free_call", "cancel success");
    }

    @Override
    public final void onFailure(String code, String reason, Throwable cause) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String tag = TeleConfWaitingFragment.logTag;
        new StringBuilder("onCancelFailed, code ").append(code).append(", reason ").append(cause);
        AppLogger2.log("tele_conf", "free_call", "cancel failed, code" + code + ", reason " + cause);
        DisplayUtils.showError(code, reason);
        this.fragment.handler.post(new Runnable() {
            @Override
            public final void run() {
                CancelCallCallback.this.fragment.finishSafely();
            }
        });
    }
}
