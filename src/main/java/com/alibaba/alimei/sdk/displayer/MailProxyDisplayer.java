/*
 * Binds the abstract proxy displayer to one account. Each API getter looks up that account's mail
 * APIs through AccountProvider by mAccountName on every call, and the displayer factories wrap the
 * given loader in a DefaultMailDisplayer or a TiledMailDisplayer.
 */
package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.api.MailApi;

import unnamed.AccountProvider;

public class MailProxyDisplayer extends AbsMailProxyDisplayer {

    /**
     * Package-private, so only code in this package can create it.
     */
    MailProxyDisplayer(String accountName) {
        super(accountName);
    }

    @Override
    protected MailApi getMailApi() {
        return AccountProvider.getMailApi(mAccountName);
    }

    @Override
    protected MailAdditionalApi getMailAdditionalApi() {
        return AccountProvider.getMailAdditionalApi(mAccountName);
    }

    @Override
    protected AbsDefaultMailDisplayer getDefaultDisplayer(DefaultMailLoader paramMailLoader) {
        return new DefaultMailDisplayer(paramMailLoader);
    }

    @Override
    protected AbsTiledMailDisplayer getTiledDisplayer(DefaultMailLoader paramMailLoader) {
        return new TiledMailDisplayer(paramMailLoader);
    }

}
