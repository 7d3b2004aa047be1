/*
 * Runnable posted to the result handler after certificates are trusted. It rebuilds the account
 * name and password from the input fields and starts the login again with the fragment's current
 * login type and newly created success and error callbacks.
 */
package com.alibaba.alimei.mail.fragment;

import android.text.TextUtils;

import com.pnf.dex2jar5;

import unnamed.StringUtils2;

/**
 * 信任证书，重新登录
 */
final class MailLoginNativeFragment$21$1$1 implements Runnable {
    final MailLoginNativeFragment$21$1 callback;

    @Override
    public final void run() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        MailLoginNativeFragment fragment1 = callback.loginCallback.fragment;
        if (!fragment1.isInvalidState()) {
            String accountName = fragment1.emailInput.getText().toString().trim();
            // The trimmed text and the default domain are joined as they are, with nothing
            // inserted between them.
            if (!TextUtils.isEmpty(fragment1.defaultDomain)) {
                accountName = StringUtils2.concat(new String[]{accountName, fragment1.defaultDomain});
            }
            // The password is read untrimmed, unlike the account name, so any spaces in it are
            // kept.
            String password = fragment1.passwordInput.getText().toString();
            fragment1.login(accountName, password, fragment1.loginType, fragment1.createLoginCallback(), fragment1.createLoginErrorCallback());
        }
    }

    MailLoginNativeFragment$21$1$1(MailLoginNativeFragment$21$1 iCallback) {
        this.callback = iCallback;
    }
}
