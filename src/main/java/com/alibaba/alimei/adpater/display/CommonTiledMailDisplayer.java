/*
 * Tiled mail displayer that looks up its mail API by account name through AccountUtils and marks
 * itself as a common-mail displayer.
 */
package com.alibaba.alimei.adpater.display;

import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.displayer.AbsTiledMailDisplayer;
import com.alibaba.alimei.sdk.displayer.DefaultMailLoader;

import unnamed.AccountUtils;

public class CommonTiledMailDisplayer extends AbsTiledMailDisplayer {

    public CommonTiledMailDisplayer(DefaultMailLoader loader) {
        super(loader);
        // This runs after super(loader) returns, the same as in the default displayer.
        mCommonMail = true;
    }

    @Override
    protected MailApi getMailApi(String accountName) {
        return AccountUtils.getMailApi(accountName);
    }
}
