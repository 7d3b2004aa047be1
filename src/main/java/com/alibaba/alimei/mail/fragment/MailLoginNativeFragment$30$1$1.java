/*
 * Click listener for a button of a CustomDialog: a tap dismisses the dialog passed to the
 * constructor and does nothing more.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;

/**
 * 关闭管理员配置弹窗
 */
final class MailLoginNativeFragment$30$1$1 implements View.OnClickListener {
    final MailLoginNativeFragment$30$1 runnable;
    final CustomDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    MailLoginNativeFragment$30$1$1(MailLoginNativeFragment$30$1 runnable, CustomDialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }
}
