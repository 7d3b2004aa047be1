/*
 * Handles the server's answer to a biz-call cancel sent from the waiting screen's cancel button,
 * and closes that screen in both outcomes. On success it closes only while isStateInvalid() is
 * false. On failure it logs, shows the code and reason, then closes regardless. Both closes are
 * posted to the fragment's handler, so finishSafely runs on that handler's thread.
 */
package com.alibaba.android.teleconf.fragment;

import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.EventCallbacks;

final class CancelBizCallCallback implements EventCallbacks.ResultCallback {
    final TeleConfWaitingFragment fragment;

    CancelBizCallCallback(TeleConfWaitingFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onSuccess(Object o) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!this.fragment.isStateInvalid()) {
            this.fragment.handler.post(new Runnable() {
                @Override
                public final void run() {
                    CancelBizCallCallback.this.fragment.finishSafely();
                }
            });
        }
        // Logged whether or not the screen was closed.
        AppLogger2.log("tele_conf", "free_call", "cancel success");
    }

    @Override
    public final void onFailure(String code, String reason, Throwable cause) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        AppLogger2.log("tele_conf", "free_call", "cancel failed, code" + code + ", reason " + cause);
        DisplayUtils.showError(code, reason);
        this.fragment.handler.post(new Runnable() {
            @Override
            public final void run() {
                CancelBizCallCallback.this.fragment.finishSafely();
            }
        });
    }
}
