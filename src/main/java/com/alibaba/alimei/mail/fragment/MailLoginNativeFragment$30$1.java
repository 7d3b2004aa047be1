/*
 * Runnable that builds and shows a one-button dialog about manager configuration, taking its
 * title, message and positive text from string resources. The negative button is hidden and
 * tapping outside cancels the dialog. Because autoDismiss is off, closing it with the positive
 * button is left to the listener set here, which receives the dialog itself.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.pnf.dex2jar5;

import unnamed.AppResources;

/**
 * 显示管理员配置弹窗
 */
final class MailLoginNativeFragment$30$1 implements Runnable {
    final MailLoginNativeFragment$30 loadCallback;

    @Override
    public final void run() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        CustomDialog dialog = new CustomDialog(loadCallback.fragment.getActivity());
        dialog.title = loadCallback.fragment.getString(AppResources.StringRes2.dt_cmail_manager_config_title);
        dialog.message = loadCallback.fragment.getString(AppResources.StringRes2.dt_cmail_manager_config_message);
        dialog.showNegativeButton = false;
        dialog.positiveText = loadCallback.fragment.getString(AppResources.StringRes2.and_guide_text_i_know_that);
        dialog.positiveListener = new MailLoginNativeFragment$30$1$1(this, dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.autoDismiss = false;
        dialog.show();
    }

    MailLoginNativeFragment$30$1(MailLoginNativeFragment$30 callback) {
        this.loadCallback = callback;
    }
}
