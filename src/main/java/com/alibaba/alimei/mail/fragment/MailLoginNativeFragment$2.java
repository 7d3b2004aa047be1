/*
 * Click listener that asks the fragment for a fresh image verification code, so tapping the image
 * replaces it with another.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

/**
 * 点击图片验证码，切换其他验证码
 */
final class MailLoginNativeFragment$2 implements View.OnClickListener {
    final MailLoginNativeFragment fragment;

    @Override
    public final void onClick(View v) {
        fragment.refreshVerifyCode();
    }

    MailLoginNativeFragment$2(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
