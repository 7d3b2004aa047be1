/*
 * Load callback that, on success, posts a runnable to the fragment's result handler to show the
 * manager-configuration dialog. On failure, it shows the reason text as a message without checking
 * the fragment's state.
 */
package com.alibaba.alimei.mail.fragment;

import com.pnf.dex2jar5;

import unnamed.LoadCallback;
import unnamed.DisplayUtils;

/**
 * 加载成功后显示管理员配置弹窗
 */
final class MailLoginNativeFragment$30 extends LoadCallback {
    final MailLoginNativeFragment fragment;

    @Override
    public final void onException(String code, String reason, Throwable e) {
        DisplayUtils.showMessage(reason);
    }

    @Override
    public final void onLoadSuccess(Object o) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        fragment.resultHandler.post(new MailLoginNativeFragment$30$1(this));
    }

    MailLoginNativeFragment$30(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
