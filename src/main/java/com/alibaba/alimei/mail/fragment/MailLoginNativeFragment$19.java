/*
 * Click handler that opens a registration page through UrlRouter, titled with the
 * mail_no_auth_register string, and then dismisses the no-auth dialog if one is held. Nothing
 * happens once the fragment is no longer valid.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

import com.pnf.dex2jar5;

import unnamed.AppResources;
import unnamed.UrlRouter;

/**
 * 打开注册页面并关闭弹窗
 */
final class MailLoginNativeFragment$19 implements View.OnClickListener {
    final MailLoginNativeFragment fragment;

    @Override
    public final void onClick(View v) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        if (!fragment.isInvalidState()) {
            UrlRouter.getInstance().open(fragment.getActivity(), "https://portal.example/organization/out/staff/flow/projectStaffInput.htm", fragment.getString(AppResources.StringRes2.mail_no_auth_register));
            if (fragment.noAuthDialog != null) {
                fragment.noAuthDialog.dismiss();
            }
        }
    }

    MailLoginNativeFragment$19(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
