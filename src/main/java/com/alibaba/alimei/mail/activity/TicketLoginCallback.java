/*
 * Ends the reset flow after re-login with the ticket. Success and failure both hide the progress
 * dialog if the activity is still alive, and failure also logs the code and reason.
 */
package com.alibaba.alimei.mail.activity;

import com.pnf.dex2jar5;

import unnamed.AppLogger;
import unnamed.BaseApiCallback;
import unnamed.DisplayUtils;
import unnamed.StringUtils2;

final class TicketLoginCallback extends BaseApiCallback<Void> {
    final RemoveAccountCallback parent;

    TicketLoginCallback(RemoveAccountCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onDataReceived(Object obj) {
        // Generic data delivery is routed to onSuccess, so both entry points share the same
        // dismiss logic. The Void cast passes only for null.
        onSuccess((Void) obj);
    }

    @Override
    public final void onSuccess(Void data) {
        if (DisplayUtils.isActivityAlive(this.parent.parent.activity)) {
            this.parent.parent.activity.dismissProgressDialog();
        }
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        AppLogger.log(CMailDingtalkSettingsActivity.TAG, StringUtils2.join("tryLogin, ticketLogin code: ", code, ", reason: ", reason));
        if (DisplayUtils.isActivityAlive(this.parent.parent.activity)) {
            this.parent.parent.activity.dismissProgressDialog();
        }
    }
}
