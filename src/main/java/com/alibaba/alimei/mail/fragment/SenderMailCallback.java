/*
 * Applies a fetched default sender address to the compose fragment, then calls loadDefaultSender.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;

import unnamed.ApiCallback;
import unnamed.AppLogger;

final class SenderMailCallback implements ApiCallback<UserSelfContactModel> {
    SenderMailCallback(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(UserSelfContactModel selfContactFromServer) {
        if (!fragment.isInactive()) {
            // Only a non-empty defSendMail replaces defaultFromAccount; otherwise the previous
            // value stays, and loadDefaultSender still runs.
            if (selfContactFromServer != null && !android.text.TextUtils.isEmpty(selfContactFromServer.defSendMail)) {
                fragment.defaultFromAccount = selfContactFromServer.defSendMail;
            }

            fragment.loadDefaultSender();
        }
    }

    @Override
    public void onException(AlimeiSdkException exception) {
        // A failure is only logged, and loadDefaultSender is not called in that case.
        AppLogger.error("MailComposeFragment.initSenderMail", exception);
    }

    final MailComposeFragment fragment;
}
