package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.sdk.api.MailApi;

import unnamed.AccountProvider;

/**
 * Displayer of the mails of one folder for server-synced accounts.
 */
public class DefaultMailDisplayer extends AbsDefaultMailDisplayer {

    public DefaultMailDisplayer(DefaultMailLoader mailLoader) {
        super(mailLoader);
    }

    @Override
    protected MailApi getMailApi(String accountName) {
        return AccountProvider.getApi(accountName);
    }
}
