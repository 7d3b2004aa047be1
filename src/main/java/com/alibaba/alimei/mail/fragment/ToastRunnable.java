/*
 * Shows a toast with the stored message through DisplayUtils when run; as a Runnable, it can be
 * posted to the UI thread.
 */
package com.alibaba.alimei.mail.fragment;

import unnamed.DisplayUtils;

final class ToastRunnable implements Runnable {
    @Override
    public void run() {
        DisplayUtils.showToast(message);
    }

    ToastRunnable(MailComposeFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    final MailComposeFragment fragment;
    final String message;
}
