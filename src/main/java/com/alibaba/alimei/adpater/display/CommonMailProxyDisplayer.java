/*
 * Mail proxy displayer for one account that gets all its helpers from the adapter layer. The mail
 * API comes from AccountUtils by the stored account name. The additional mail API is the account's
 * CommonMailAdditionApiImpl instance held by AccountManager. The default and tiled displayers come
 * from AccountUtils for the loader passed in.
 */
package com.alibaba.alimei.adpater.display;

import com.alibaba.alimei.adpater.api.impl.CommonMailAdditionApiImpl;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.displayer.AbsDefaultMailDisplayer;
import com.alibaba.alimei.sdk.displayer.AbsMailProxyDisplayer;
import com.alibaba.alimei.sdk.displayer.AbsTiledMailDisplayer;
import com.alibaba.alimei.sdk.displayer.DefaultMailLoader;
import com.pnf.dex2jar5;

import unnamed.AccountManager;
import unnamed.AccountUtils;

public class CommonMailProxyDisplayer extends AbsMailProxyDisplayer {

    public CommonMailProxyDisplayer(String accountName) {
        super(accountName);
    }

    @Override
    protected MailApi getMailApi() {
        return AccountUtils.getMailApi(mAccountName);
    }

    @Override
    protected MailAdditionalApi getMailAdditionalApi() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Looks up the account's instance by implementation class in AccountManager instead of
        // creating one here.
        return AccountManager.getInstance().getApiInstance(mAccountName, CommonMailAdditionApiImpl.class);
    }

    @Override
    protected AbsDefaultMailDisplayer getDefaultDisplayer(DefaultMailLoader loader) {
        return AccountUtils.getDefaultDisplayer(loader);
    }

    @Override
    protected AbsTiledMailDisplayer getTiledDisplayer(DefaultMailLoader loader) {
        return AccountUtils.getTiledDisplayer(loader);
    }
}
