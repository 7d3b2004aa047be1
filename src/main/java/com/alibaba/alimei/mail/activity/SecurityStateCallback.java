/*
 * First step of the settings-page probe, started from onPageFinished once the sid settings URL has
 * loaded. It reads the openimap flag from the mainFrame page and passes it to
 * SecurityOpenCallback, which receives the _bHadOpenSecurity value that is requested next.
 */
package com.alibaba.alimei.mail.activity;

import android.webkit.ValueCallback;

import com.pnf.dex2jar5;

import java.lang.ref.WeakReference;

final class SecurityStateCallback implements ValueCallback {

    final QQWebLoginActivity owner;
    final WeakReference activityRef;

    SecurityStateCallback(QQWebLoginActivity owner, WeakReference activityRef) {
        this.owner = owner;
        this.activityRef = activityRef;
    }

    @Override
    public void onReceiveValue(Object oo) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        String res = (String) oo;
        QQWebLoginActivity activity = (QQWebLoginActivity) this.activityRef.get();
        if (activity != null && !activity.isDestroyed()) {
            // Only the JSON text true gives true; false, null or an undefined property give false.
            final boolean opened = Boolean.parseBoolean(res);
            activity.webView.evaluateJavascript("document.getElementById('mainFrame').contentWindow._bHadOpenSecurity;", new SecurityOpenCallback(this, opened));
        }

    }
}
