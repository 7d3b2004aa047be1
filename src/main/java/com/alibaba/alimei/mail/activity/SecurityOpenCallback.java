/*
 * Second step of the settings-page probe. It receives the openimap flag from SecurityStateCallback
 * and the _bHadOpenSecurity value read here, and picks which page dialog to open. It chains to
 * SecurityDialogCallback, ImapDialogCallback or SecurityTipsCallback, each of which starts
 * auth-code polling.
 */
package com.alibaba.alimei.mail.activity;

import android.webkit.ValueCallback;

import com.pnf.dex2jar5;

final class SecurityOpenCallback implements ValueCallback {

    final SecurityStateCallback parent;
    /**
     * Holds the openimap result from the previous step, not the value handled here.
     */
    final boolean securityOpen;

    SecurityOpenCallback(SecurityStateCallback parent, boolean securityOpen) {
        this.parent = parent;
        this.securityOpen = securityOpen;
    }

    @Override
    public void onReceiveValue(Object o) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        String opened = (String) o;
        QQWebLoginActivity activity = (QQWebLoginActivity) parent.activityRef.get();
        if (activity != null && !activity.isDestroyed()) {
            // Only the JSON text true parses as true, so false, null or a missing value take the
            // tips branch. For example, if security is true and openimap is true, it opens the
            // genauthcode dialog; if security is false, it shows the tips whatever openimap was.
            if (Boolean.parseBoolean(opened)) {
                if (securityOpen) {
                    activity.webView.evaluateJavascript("document.getElementById('mainFrame').contentWindow.openSecurityDialog('genauthcode' , '' , '3' , '');", new SecurityDialogCallback(this));
                } else {
                    parent.owner.webView.evaluateJavascript("document.getElementById('mainFrame').contentWindow.openSecurityDialog('imap_smtp','openimap', 1,'IMAP/SMTP');", new ImapDialogCallback(this));
                }

            } else {
                parent.owner.webView.evaluateJavascript("document.getElementById('mainFrame').contentWindow.openSecurityTips('imap_smtp', 'openimap', 1 ,'IMAP/SMTP');", new SecurityTipsCallback(this));
            }
        }
    }
}
