/*
 * Touch listener that clears the verification-code field on every touch event it receives. It
 * returns false, so the event still reaches the field's normal handling.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.pnf.dex2jar5;

/**
 * 清除验证码editText中的数据(点击验证码EditText)
 */
final class MailLoginNativeFragment$34 implements View.OnTouchListener {
    final MailLoginNativeFragment fragment;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        fragment.verifyCodeInput.getEditText().setText(null);
        return false;
    }

    MailLoginNativeFragment$34(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
