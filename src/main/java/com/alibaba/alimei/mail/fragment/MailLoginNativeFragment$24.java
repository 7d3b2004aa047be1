/*
 * Dialog button handler for a login failure tied to an organisation, which dismisses the dialog on
 * every press. Button 0 tracks the manager-configure click and binds the account to the employee's
 * organisation, or shows a toast when no employee record was supplied. Button 1 retries the login
 * with the stored credentials, and other indexes only close the dialog.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.pnf.dex2jar5;

import unnamed.StatisticsTracker;
import unnamed.AppResources;
import unnamed.DisplayUtils;

/**
 * 弹窗按钮：0 配置主管，1 重新登录
 */
final class MailLoginNativeFragment$24 implements DialogInterface.OnClickListener {
    final MailLoginNativeFragment fragment;
    final CustomDialog dialog;
    /**
     * May be null; it is read only for its orgId, and only when button 0 is pressed.
     */
    final OrgEmployeeExtensionObject employee;
    final String account;
    final String password;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        dialog.dismiss();
        switch (i) {
            case 0:
                // 配置主管
                StatisticsTracker.track("mail_mailbind_orglogin_managercofigure_click");
                if (employee != null) {
                    // Binding uses only the account name and the orgId; the password is kept for
                    // the retry branch.
                    fragment.bindOrganization(account, employee.orgId);
                } else {
                    DisplayUtils.showToast(AppResources.StringRes2.dt_cmail_org_info_get_failed);
                }
                break;
            case 1:
                // 重新登录
                fragment.retryLogin(account, password);
                break;
            default:
                break;
        }
    }

    MailLoginNativeFragment$24(MailLoginNativeFragment fragment, CustomDialog customDialog, OrgEmployeeExtensionObject orgEmployeeExtensionObject, String str, String str2) {
        this.fragment = fragment;
        this.dialog = customDialog;
        this.employee = orgEmployeeExtensionObject;
        this.account = str;
        this.password = str2;
    }
}
