/*
 * Dialog button handler that dismisses the dialog on every press. Button 0 then retries the login
 * with the stored account and password; any other index only closes the dialog.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.pnf.dex2jar5;

/**
 * 弹窗按钮：0 重新登录
 */
final class MailLoginNativeFragment$23 implements DialogInterface.OnClickListener {
    final MailLoginNativeFragment fragment;
    final CustomDialog dialog;
    /**
     * The credentials are kept from the failed attempt, so the retry sends exactly the same
     * values.
     */
    final String account;
    final String password;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        dialog.dismiss();
        switch (i) {
            case 0:
                // 重新登录
                fragment.retryLogin(account, password);
                break;
            default:
                break;
        }
    }

    MailLoginNativeFragment$23(MailLoginNativeFragment fragment, CustomDialog customDialog, String str, String str2) {
        this.fragment = fragment;
        this.dialog = customDialog;
        this.account = str;
        this.password = str2;
    }
}
