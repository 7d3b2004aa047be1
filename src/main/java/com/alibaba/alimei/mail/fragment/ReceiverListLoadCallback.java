/*
 * Handles the result of loading a receiver list for one recipient request. The request code is
 * kept from construction and passed to addRecipients with the receivers.
 */
package com.alibaba.alimei.mail.fragment;

import unnamed.AppLogger;
import unnamed.LoadCallback;
import unnamed.ReceiverList;

final class ReceiverListLoadCallback extends LoadCallback {
    ReceiverListLoadCallback(MailComposeFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onLoadSuccess(Object data) {
        ReceiverList result = (ReceiverList) data;
        // Recipients are added only when closeBaseActivity returns true and the list holds at
        // least one receiver; a null or empty result is dropped.
        if (fragment.closeBaseActivity() && result != null && result.receivers != null && result.receivers.size() > 0) {
            fragment.addRecipients(requestCode, result.receivers);
        }
    }

    @Override
    public void onException(String errorCode, String errorMessage, Throwable throwable) {
        // Errors are logged only under the same closeBaseActivity condition, and only when a
        // throwable is present.
        if (fragment.closeBaseActivity() && throwable != null) {
            AppLogger.error("getReceiverListModelFromServer", errorCode, errorMessage, throwable);
        }
    }

    final MailComposeFragment fragment;
    final int requestCode;
}
