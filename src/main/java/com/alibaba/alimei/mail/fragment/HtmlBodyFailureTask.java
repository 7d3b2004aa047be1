/*
 * Reports a failed html body load to the compose listener on the UI thread.
 */
package com.alibaba.alimei.mail.fragment;

import android.text.TextUtils;

import com.pnf.dex2jar5;

import unnamed.AttachmentUrlUtil;

final class HtmlBodyFailureTask implements Runnable {
    final HtmlBodyLoadCallback callback;

    HtmlBodyFailureTask(HtmlBodyLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // Skipped when there is no listener or accountName is empty. State 4 is sent for accounts
        // that AttachmentUrlUtil.isAccountSupported accepts, and 3 otherwise.
        if (callback.fragment.composeListener != null && !TextUtils.isEmpty(callback.fragment.accountName)) {
            callback.fragment.composeListener.onLoadStateChanged(AttachmentUrlUtil.isAccountSupported(callback.fragment.accountName) ? 4 : 3);
        }
    }
}
