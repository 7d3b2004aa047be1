/*
 * Runs after the openSecurityTips script has been evaluated. SecurityOpenCallback takes that
 * branch when _bHadOpenSecurity is not true. It ignores the script's result. Like the other dialog
 * callbacks, it reveals the dialog, zooms the web view, enables the SMS button and starts polling
 * for the auth code.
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

final class SecurityTipsCallback implements ValueCallback{

    final SecurityOpenCallback parent;

    SecurityTipsCallback(SecurityOpenCallback parent) {
        this.parent = parent;
    }


    @Override
    public void onReceiveValue(Object o) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The weak activity reference sits on the SecurityStateCallback behind this callback's
        // parent.
        QQWebLoginActivity activity = (QQWebLoginActivity) parent.parent.activityRef.get();
        if (activity != null && !activity.isDestroyed()) {
            DDStringBuilder sbuilder = DDStringBuilderProxy.getDDStringBuilder();
            // Writes the dialog's opacity, position and content visibility straight into page
            // styles. Because no result is needed, no callback is passed.
            sbuilder.append("document.getElementById('security-dialog_QMDialog').style.opacity = 1;\n");
            sbuilder.append("document.getElementById('security-dialog_QMDialog').style.left = '100px';\n");
            sbuilder.append("document.getElementById('security-dialog_QMDialog').style.top = '250px';\n");
            sbuilder.append("document.getElementById('security-dialog_QMDialog__content_').style.visibility = 'visible';");
            activity.webView.evaluateJavascript(sbuilder.toString(), null);
            MailLogger.log(QQWebLoginActivity.TAG, StringJoiner.join("old scale is ", String.valueOf(activity.webView.getScaleX())));
            // Adds 0.4 to each axis's current scale; for example, 1.0 becomes 1.4.
            activity.webView.setScaleX(activity.webView.getScaleX()+0.4f);
            activity.webView.setScaleY(activity.webView.getScaleY()+0.4f);
            // Enables the SMS button, which has been disabled since onCreate.
            activity.sendSmsButton.setEnabled(true);
            MailLogger.log(QQWebLoginActivity.TAG, "start polling auth code");
            WeakReference<QQWebLoginActivity> activityRef = new WeakReference<QQWebLoginActivity>(activity);
            // The timer is kept on the activity so that AuthCodeCallback and onDestroy can cancel
            // it; it runs AuthCodePollTask at once and then every POLLING_INTERVAL ms.
            activity.pollingTimer = new Timer("pollingAuthCode");
            activity.pollingTimer.scheduleAtFixedRate(new AuthCodePollTask(activity, activityRef), 0, QQWebLoginActivity.POLLING_INTERVAL);
        }
    }
}
