/*
 * Handles the login model fetched after a reset is confirmed. A usable model is stored in
 * AccountManager2. If that manager then reports that the account must be removed, removal of
 * accountName starts and later callbacks own the progress dialog; otherwise the dialog is hidden
 * here. Errors are logged, and UI work is skipped once the activity is no longer alive.
 */
package com.alibaba.alimei.mail.activity;

import com.pnf.dex2jar5;

import unnamed.AccountManager2;
import unnamed.AccountProvider;
import unnamed.AppLogger;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LoginModel;
import unnamed.StringUtils2;

final class LoginModelCallback implements DataCallback {
    final CMailDingtalkSettingsActivity activity;

    LoginModelCallback(CMailDingtalkSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        LoginModel loginModel = (LoginModel) obj;
        if (DisplayUtils.isActivityAlive(this.activity)) {
            if (loginModel == null || loginModel.accountInfo == null) {
                AppLogger.log(CMailDingtalkSettingsActivity.TAG, "getLoginModel is null");
            } else {
                AccountManager2.getInstance().setLoginModel(loginModel);
                if (AccountManager2.getInstance().needsAccountRemoval()) {
                    AccountProvider.getInstance().removeAccount(this.activity.accountName, new RemoveAccountCallback(this));
                    // The return keeps the progress dialog visible while removal and re-login run;
                    // RemoveAccountCallback or TicketLoginCallback dismisses it.
                    return;
                }
            }
            this.activity.dismissProgressDialog();
        }
    }

    @Override
    public final void onProgress(Object dataStamp, int progress) {
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        AppLogger.log(CMailDingtalkSettingsActivity.TAG, StringUtils2.join("getLoginModel fail", code, reason));
        if (DisplayUtils.isActivityAlive(this.activity)) {
            this.activity.dismissProgressDialog();
        }
    }
}
