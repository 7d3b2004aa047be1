/*
 * Dialog button handler that holds no credentials and so offers no retry. After dismissing the
 * dialog, button 0 tracks the normal-login guide click, sets imapGuideOpened in MailLoginTrace and
 * opens loginTipsLink, and button 1 resets the login. Other indexes only dismiss the dialog.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;

import com.alibaba.alimei.mail.utils.MailLoginTrace;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.pnf.dex2jar5;

import unnamed.StatisticsTracker;
import unnamed.UrlRouter;

/**
 * 弹窗按钮：0 打开邮箱链接，1 重置登录
 */
final class MailLoginNativeFragment$27 implements DialogInterface.OnClickListener {
    final MailLoginNativeFragment fragment;
    final CustomDialog dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        dialog.dismiss();
        switch (i) {
            case 0:
                // Tracked without any login-type check, unlike the guide branch that depends on
                // the login type.
                StatisticsTracker.track("mail_mailbind_normallogin_imap_click");
                MailLoginTrace.getInstance().imapGuideOpened = true;
                UrlRouter.getInstance().openUrl(fragment.getActivity(), fragment.loginTipsLink, null, false, false);
                break;
            case 1:
                fragment.resetLogin();
                break;
            default:
                break;
        }
    }

    MailLoginNativeFragment$27(MailLoginNativeFragment fragment, CustomDialog customDialog) {
        this.fragment = fragment;
        this.dialog = customDialog;
    }
}
