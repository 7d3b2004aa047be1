/*
 * Click listener that asks the fragment for a new image verification code each time the view is
 * clicked.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

/**
 * 点击验证码
 */
final class MailLoginNativeFragment$35 implements View.OnClickListener {
    final MailLoginNativeFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.refreshVerifyCode();
    }

    MailLoginNativeFragment$35(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
