/*
 * After the account is removed, logs in again with the ticket held by AccountManager2 and passes
 * the result to TicketLoginCallback. A removal error is logged and ends the flow by hiding the
 * progress dialog.
 */
package com.alibaba.alimei.mail.activity;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.pnf.dex2jar5;

import unnamed.AccountHelper;
import unnamed.AccountManager2;
import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.DisplayUtils;

final class RemoveAccountCallback implements ApiCallback {
    final LoginModelCallback parent;

    RemoveAccountCallback(LoginModelCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object obj) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        if (DisplayUtils.isActivityAlive(this.parent.activity)) {
            // The dialog stays up here; TicketLoginCallback hides it on both success and failure.
            AccountHelper.ticketLogin(this.parent.activity, AccountManager2.getInstance().getLoginTicket(), new TicketLoginCallback(this));
        }
    }

    @Override
    public final void onException(AlimeiSdkException exception) {
        AppLogger.log(CMailDingtalkSettingsActivity.TAG, exception);
        if (DisplayUtils.isActivityAlive(this.parent.activity)) {
            this.parent.activity.dismissProgressDialog();
        }
    }
}
