/*
 * Writes the contact-name text prepared by ContactNamesCallback into the fragment's
 * fromChatDescView. It is posted through runOnUiThread, so the view changes on the UI thread.
 */
package com.alibaba.alimei.mail.fragment;

import com.pnf.dex2jar5;

final class ContactNamesSetRunnable implements Runnable {

    final String val$text;
    final ContactNamesCallback this$1;

    ContactNamesSetRunnable(ContactNamesCallback contactNamesCallback, String text) {
        this.this$1 = contactNamesCallback;
        this.val$text = text;
    }

    public void run() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.this$1.fragment.fromChatDescView.setText(this.val$text);
    }
}
