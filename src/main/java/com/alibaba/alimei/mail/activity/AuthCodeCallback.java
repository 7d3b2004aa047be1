/*
 * Receives the result of the auth-code script that AuthCodePollTask runs, and once a code arrives
 * it stops polling, returns the code as the activity result and closes the activity.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.webkit.ValueCallback;

import com.pnf.dex2jar5;

import java.lang.ref.WeakReference;

import unnamed.MailLogger;
import unnamed.StringJoiner;

final class AuthCodeCallback implements ValueCallback{

    final QQWebLoginActivity owner;
    final WeakReference activityRef;

    AuthCodeCallback(QQWebLoginActivity owner, WeakReference activityRef) {
        this.owner = owner;
        this.activityRef = activityRef;
    }

    @Override
    public void onReceiveValue(Object value) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        String authCode = (String) value;
        QQWebLoginActivity activity = (QQWebLoginActivity) this.activityRef.get();
        // If the activity has been collected or destroyed, the value is dropped.
        if (activity != null && !activity.isDestroyed()) {
            // The value arrives as JSON text, so an empty code is just two quote characters. For
            // example, the quoted 123456 has length 8, the log shows 6, and 123456 is stored.
            if (authCode != null && authCode.length() > 2) {
                MailLogger.log(QQWebLoginActivity.TAG, StringJoiner.join("get qq auth code, length ", String.valueOf(authCode.length() - 2)));
                // The timer is cancelled before finishing so that later ticks cannot deliver a
                // second result.
                activity.pollingTimer.cancel();
                Intent intent = new Intent();
                // 去掉JS返回值两端的引号
                intent.putExtra("mail_qq_mail_auth_code", authCode.substring(1, authCode.length() - 1));
                activity.setResult(QQWebLoginActivity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
