/*
 * Applies a server-loaded html body to the compose fragment on the UI thread.
 */
package com.alibaba.alimei.mail.fragment;

import com.pnf.dex2jar5;

final class HtmlBodySuccessTask implements Runnable {
    final HtmlBodyLoadCallback callback;
    final String html;

    HtmlBodySuccessTask(HtmlBodyLoadCallback callback, String str) {
        this.callback = callback;
        this.html = str;
    }

    @Override
    public final void run() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // The body is cached on referenceMail and flagged as loaded only if a reference mail
        // exists; the rest runs either way.
        if (callback.fragment.referenceMail != null) {
            callback.fragment.referenceMail.htmlContent = this.html;
            callback.fragment.referenceMail.hasMailHtmlBodyLoaded = true;
        }
        // The same html is passed as both arguments, after which quoted text is included and state
        // 0 is reported.
        MailComposeFragment.access$19000(callback.fragment, this.html, this.html);
        callback.fragment.setIncludeQuotedText(true);
        if (callback.fragment.composeListener != null) {
            callback.fragment.composeListener.onLoadStateChanged(0);
        }
    }
}
