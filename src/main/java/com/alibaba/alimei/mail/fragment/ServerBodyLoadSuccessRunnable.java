/*
 * Finishes a successful server body load on the UI thread. It drops message 102, stores the HTML
 * in the fragment's mailModel, marks the body as loaded, clears the loading state and renders the
 * text and HTML.
 */
package com.alibaba.alimei.mail.fragment;

import com.pnf.dex2jar5;

final class ServerBodyLoadSuccessRunnable implements Runnable {

    final String val$htmlContent;
    final ServerBodyLoadCallback val$this$1;

    ServerBodyLoadSuccessRunnable(ServerBodyLoadCallback serverBodyLoadCallback, String htmlContent) {
        this.val$this$1 = serverBodyLoadCallback;
        this.val$htmlContent = htmlContent;
    }

    public final void run() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.val$this$1.fragment.uiHandler != null) {
            this.val$this$1.fragment.uiHandler.removeMessages(102);
        }
        this.val$this$1.fragment.mailModel.htmlContent = this.val$htmlContent;
        // Setting hasMailHtmlBodyLoaded keeps the flag in step with htmlContent; the other load
        // callbacks read this flag before they render.
        this.val$this$1.fragment.mailModel.hasMailHtmlBodyLoaded = true;
        this.val$this$1.fragment.showLoadingState(false, false);
        this.val$this$1.fragment.renderBody(this.val$this$1.fragment.mailModel.textContent, this.val$this$1.fragment.mailModel.htmlContent);
    }
}
