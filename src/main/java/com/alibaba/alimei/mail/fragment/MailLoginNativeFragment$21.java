/*
 * Login callback that carries the account and password of one login attempt and maps each login
 * event to a fragment action. Guide links are opened through UrlRouter and recorded both in
 * tracking and in MailLoginTrace. An SSL change is passed to changeConnectionSecurityLevel after
 * the base class handles it. A trust request hands the pending certificates to AttachmentCache,
 * whose success callback posts a fresh login. Reset and retry call resetLogin and retryLogin, the
 * latter with the stored credentials.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.mail.utils.MailLoginTrace;
import com.pnf.dex2jar5;

import java.security.cert.X509Certificate;

import unnamed.LoginCallback;
import unnamed.StatisticsTracker;
import unnamed.AppLogger;
import unnamed.AttachmentCache;
import unnamed.StringUtils2;
import unnamed.UrlRouter;

/**
 * 登录回调处理
 */
final class MailLoginNativeFragment$21 extends LoginCallback {
    final MailLoginNativeFragment fragment;
    final String account;
    final String password;

    @Override
    public final void onOpenGuide(String str) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        StatisticsTracker.track("mail_mailbind_normallogin_imap_click");
        MailLoginTrace.getInstance().imapGuideOpened = true;
        UrlRouter.getInstance().openUrl(fragment.getActivity(), str, null, false, false);
    }

    @Override
    public final void onSslChanged(boolean isSSL) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // The base class sees the change first; only then is it logged and applied to the
        // fragment.
        super.onSslChanged(isSSL);
        AppLogger.log(StringUtils2.concat(new String[]{"LoginNativeFragment changeConnectionSecutiryLevel ssl:", String.valueOf(isSSL)}));
        fragment.changeConnectionSecurityLevel(isSSL);
    }

    @Override
    public final void onTrustServer() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        X509Certificate[] certificates = AttachmentCache.getPendingCertificates();
        // On success, the nested callback re-reads the input fields instead of using the account
        // and password stored here.
        AttachmentCache.trustCertificates(certificates, new MailLoginNativeFragment$21$1(this));
    }

    @Override
    public final void onReset() {
        fragment.resetLogin();
    }

    @Override
    public final void onRetry() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        fragment.retryLogin(account, password);
    }

    MailLoginNativeFragment$21(MailLoginNativeFragment fragment, String str, String str2) {
        this.fragment = fragment;
        this.account = str;
        this.password = str2;
    }
}
