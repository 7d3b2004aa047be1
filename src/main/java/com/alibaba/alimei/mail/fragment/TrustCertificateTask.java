/*
 * Supplies the two actions that the sync error dialog offers through SecurityTask: trusting the
 * server's certificates, and opening a web page where the account's security settings can be
 * adjusted. Each task keeps the fragment and the account name of the sync that failed, so an
 * action applies to that account even if the user has switched since. The trust action refreshes
 * mail once the check succeeds.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

import java.net.URLEncoder;
import java.security.cert.X509Certificate;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AttachmentCache;
import unnamed.SecurityTask;
import unnamed.StringUtils2;
import unnamed.UrlRouter;

final class TrustCertificateTask extends SecurityTask {
    final CMailMainFragment fragment;
    final String accountName;

    TrustCertificateTask(CMailMainFragment fragment, String accountName) {
        super();
        this.fragment = fragment;
        this.accountName = accountName;
    }

    @Override
    public final void onTrustCertificate() {
        // Checks the certificates AttachmentCache holds. Only on success, and only if the activity
        // is alive both when the result arrives and when the runnable runs on the UI thread, is
        // refreshMail called. Failures are only logged.
        X509Certificate[] certificates = AttachmentCache.getTrustedCertificates();
        AttachmentCache.checkCertificates(certificates, new ApiCallback() {
            public void onSuccess(Object result) {
                if (!fragment.isActivityDestroyed()) {
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (!fragment.isActivityDestroyed()) {
                                fragment.refreshMail((CMailMainFragment.SyncCallback) null);
                            }

                        }
                    });
                }

            }

            public void onException(AlimeiSdkException e) {
                AppLogger.logException("trustAServerCerficate", e);
            }
        });
    }

    @Override
    public final void onAdjustSecurityPolicy() {
        try {
            // The account is URL-encoded as UTF-8 before being appended as a query value. Any
            // failure, including a null account or a routing error, is only logged, and nothing
            // opens.
            String encodedAccount = URLEncoder.encode(this.accountName, "UTF-8");
            String _url = StringUtils2.join(new String[]{"https://config.mail.163.com/settings/imap/login.jsp?uid=", encodedAccount});
            UrlRouter.getInstance().openUrl(fragment.getActivity(), _url, null, false, false);
        } catch (Exception e) {
            AppLogger.logException("ajustSecurityPolicy", e);
        }

    }
}
