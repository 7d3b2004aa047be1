/*
 * Supplies AbsTiledMailDisplayer with its DefaultMailLoader and resolves each account's MailApi by
 * passing the account name to AccountProvider.getApi.
 */
package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.sdk.api.MailApi;

import unnamed.AccountProvider;

/**
 * 分页列表显示器
 */
public class TiledMailDisplayer extends AbsTiledMailDisplayer {

    public TiledMailDisplayer(DefaultMailLoader mailLoader) {
        super(mailLoader);
    }

    @Override
    protected MailApi getMailApi(String accountName) {
        return AccountProvider.getApi(accountName);
    }
}
