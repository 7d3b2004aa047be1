/*
 * Sends the composed mail when the dialog's first choice is clicked.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The standard dialog button constants are negative, so only list index 0 triggers
        // sending.
        if (which == 0) {
            fragment.sendMail();
        }
    }

    ConfirmClickListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    final MailComposeFragment fragment;
}
