/*
 * Runs after the script that opens the IMAP/SMTP dialog has been evaluated. SecurityOpenCallback
 * takes that branch when _bHadOpenSecurity is true but the openimap flag is not. It ignores the
 * script result. It then forces the dialog onto the screen, enlarges the web view, enables the SMS
 * button and starts auth-code polling.
 */
package com.alibaba.alimei.mail.activity;

import android.webkit.ValueCallback;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar5;

import java.lang.ref.WeakReference;
import java.util.Timer;

import unnamed.MailLogger;
import unnamed.StringJoiner;

final class ImapDialogCallback implements ValueCallback {

    final SecurityOpenCallback parent;

    ImapDialogCallback(SecurityOpenCallback parent) {
        this.parent = parent;
    }


    @Override
    public void onReceiveValue(Object o) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The weak activity reference is held two levels up: this callback's SecurityOpenCallback,
        // then its SecurityStateCallback.
        QQWebLoginActivity activity = (QQWebLoginActivity) parent.parent.activityRef.get();
        if (activity != null && !activity.isDestroyed()) {
            DDStringBuilder sbuilder = DDStringBuilderProxy.getDDStringBuilder();
            // Sets the dialog's opacity, fixed position and content visibility directly through
            // page styles. No callback is passed because nothing depends on the result.
            sbuilder.append("document.getElementById('security-dialog_QMDialog').style.opacity = 1;\n");
            sbuilder.append("document.getElementById('security-dialog_QMDialog').style.left = '100px';\n");
            sbuilder.append("document.getElementById('security-dialog_QMDialog').style.top = '250px';\n");
            sbuilder.append("document.getElementById('security-dialog_QMDialog__content_').style.visibility = 'visible';");
            activity.webView.evaluateJavascript(sbuilder.toString(), null);
            MailLogger.log(QQWebLoginActivity.TAG, StringJoiner.join("old scale is ", String.valueOf(activity.webView.getScaleX())));
            // Each call adds 0.4 to the current scale, so a view at 1.0 becomes 1.4 on both axes.
            activity.webView.setScaleX(activity.webView.getScaleX()+0.4f);
            activity.webView.setScaleY(activity.webView.getScaleY()+0.4f);
            // The button has been disabled since onCreate; the user can send the SMS only from
            // this point.
            activity.sendSmsButton.setEnabled(true);
            MailLogger.log(QQWebLoginActivity.TAG, "start polling auth code");
            WeakReference<QQWebLoginActivity> activityRef = new WeakReference<QQWebLoginActivity>(activity);
            // The timer is stored on the activity so that AuthCodeCallback and onDestroy can
            // cancel it. A delay of 0 runs the first poll immediately.
            activity.pollingTimer = new Timer("pollingAuthCode");
            activity.pollingTimer.scheduleAtFixedRate(new AuthCodePollTask(activity, activityRef), 0, QQWebLoginActivity.POLLING_INTERVAL);
        }
    }
}
