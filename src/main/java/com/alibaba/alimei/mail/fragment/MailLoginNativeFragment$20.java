/*
 * Click listener that dismisses the no-auth dialog. It does nothing when the fragment is no longer
 * valid or no dialog is held.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

/**
 * 关闭弹窗
 */
final class MailLoginNativeFragment$20 implements View.OnClickListener {
    final MailLoginNativeFragment fragment;

    @Override
    public final void onClick(View v) {
        if (!fragment.isInvalidState() && fragment.noAuthDialog != null) {
            fragment.noAuthDialog.dismiss();
        }
    }

    MailLoginNativeFragment$20(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
