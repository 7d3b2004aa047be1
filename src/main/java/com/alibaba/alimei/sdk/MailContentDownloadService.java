/*
 * Starts one server body load per mail and drops repeat requests while a load for the same mail is
 * still running. startDownload finds the mail's account and claims an accountName/serverId key in
 * a shared set under that set's lock. It then asks the account's mail API for the body. Both
 * callbacks release the key through finish, so a later request can load the mail again.
 */
package com.alibaba.alimei.sdk;

import android.content.Context;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.HashSet;
import java.util.Set;

import unnamed.AccountProvider;
import unnamed.ApiCallback;

/**
 * Downloads the bodies of listed mails that are stored without one, each mail once at a time,
 * through the mail API of the mail's account.
 */
public final class MailContentDownloadService {

    /**
     * Holds the keys of loads in progress; every read and write locks on the set itself.
     */
    private static final Set<String> sRunning = new HashSet<String>();

    private MailContentDownloadService() {
    }

    public static void startDownload(Context context, MailSnippetModel mail) {
        if (mail == null || mail.serverId == null) {
            return;
        }
        UserAccountModel account = AlimeiFramework.getAuthStore().loadUserAccount(mail.accountId);
        if (account == null) {
            return;
        }
        // Account "a" and server id "7" give the key "a/7", so equal server ids in two accounts
        // don't block each other.
        final String key = account.accountName + "/" + mail.serverId;
        synchronized (sRunning) {
            // add returns false for a key already present, and that duplicate request returns here
            // without a second load.
            if (!sRunning.add(key)) {
                return;
            }
        }
        AccountProvider.getMailApi(account.accountName).loadMailBodyFromServer(mail.serverId,
                new ApiCallback<MailDetailModel>() {
                    @Override
                    public void onSuccess(MailDetailModel result) {
                        finish(key);
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        finish(key);
                    }
                });
    }

    private static void finish(String key) {
        synchronized (sRunning) {
            sRunning.remove(key);
        }
    }
}
