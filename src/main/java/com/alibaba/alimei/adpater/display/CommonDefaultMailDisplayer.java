/*
 * Default mail displayer that looks up its mail API by account name through AccountUtils and marks
 * itself as a common-mail displayer.
 */
package com.alibaba.alimei.adpater.display;

import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.displayer.AbsDefaultMailDisplayer;
import com.alibaba.alimei.sdk.displayer.DefaultMailLoader;

import unnamed.AccountUtils;

public class CommonDefaultMailDisplayer extends AbsDefaultMailDisplayer {

    public CommonDefaultMailDisplayer(DefaultMailLoader loader) {
        super(loader);
        // This runs after super(loader) returns, so the flag is true once construction ends,
        // whatever the parent constructor left in it.
        mCommonMail = true;
    }

    @Override
    protected MailApi getMailApi(String accountName) {
        return AccountUtils.getMailApi(accountName);
    }
}
