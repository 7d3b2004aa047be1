/*
 * Resets the sender arrow icon to its down state when the sender dialog is dismissed, unless the
 * fragment is no longer active.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;

import unnamed.AppResources;

final class SenderDialogDismissListener implements DialogInterface.OnDismissListener {
    SenderDialogDismissListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.isInactive()) {
            return;
        }
        fragment.senderArrowView.setText(AppResources.StringRes2.icon_down);
    }

    final MailComposeFragment fragment;
}
