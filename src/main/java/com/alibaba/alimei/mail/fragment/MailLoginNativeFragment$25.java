/*
 * Dialog button handler with three choices that dismisses the dialog first on every press. Button
 * 0 opens the fragment's loginTipsLink through UrlRouter and marks the guide as opened in
 * MailLoginTrace. Button 1 retries the login with the stored account and password, and button 2
 * resets the login. Other indexes only close the dialog.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;

import com.alibaba.alimei.mail.utils.MailLoginTrace;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.pnf.dex2jar5;

import unnamed.StatisticsTracker;
import unnamed.UrlRouter;

/**
 * 打开邮箱链接
 */
final class MailLoginNativeFragment$25 implements DialogInterface.OnClickListener {
    final MailLoginNativeFragment fragment;
    final CustomDialog dialog;
    final String account;
    final String password;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        dialog.dismiss();
        switch (i) {
            case 0:
                // Only login types 6 and 100 send the org-login guide tracking event. Other types
                // open the link without it, while the guide flag below is set for every type.
                if (fragment.loginType == 6 || fragment.loginType == 100) {
                    StatisticsTracker.track("mail_mailbind_orglogin_imap_click");
                }
                MailLoginTrace.getInstance().imapGuideOpened = true;
                UrlRouter.getInstance().openUrl(fragment.getActivity(), fragment.loginTipsLink, null, false, false);
                break;
            case 1:
                // 重新登录
                fragment.retryLogin(account, password);
                break;
            case 2:
                fragment.resetLogin();
                break;
            default:
                break;
        }
    }

    MailLoginNativeFragment$25(MailLoginNativeFragment fragment, CustomDialog customDialog, String str, String str2) {
        this.fragment = fragment;
        this.dialog = customDialog;
        this.account = str;
        this.password = str2;
    }
}
