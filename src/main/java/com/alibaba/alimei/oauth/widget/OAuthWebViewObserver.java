package com.alibaba.alimei.oauth.widget;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;

/**
 * What a page that signs a mailbox in through OAuth hears of the run: the authorization page
 * loading, loaded or failed, the code being turned into an account, and the account or the error.
 */
public abstract class OAuthWebViewObserver {

    public abstract void onPageLoadStart();

    public abstract void onPageLoadFinished();

    public abstract void onPageLoadFailed();

    public abstract void onAuthorizing();

    public abstract void onAuthSuccess(UserAccountModel userAccountModel);

    public abstract void onAuthFailed(AlimeiSdkException e);
}
