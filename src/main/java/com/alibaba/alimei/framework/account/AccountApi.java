package com.alibaba.alimei.framework.account;

import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.model.UserAccountModel;

/**
 * logout and removeAccount return nothing; completion is reported only through the listener.
 */
public interface AccountApi {

    String getAccessToken(String accountName);

    String getDefaultAccountName();

    UserAccountModel getDefaultUserAccount();

    void logout(String accountName, SDKListener<SDKListener.Void> listener);

    void removeAccount(String accountName, SDKListener<SDKListener.Void> listener);

    /** removeAccount with a callback that hears true once the account is removed. */
    default void removeAccount(String accountName, final unnamed.ApiCallback<Boolean> callback) {
        removeAccount(accountName, new SDKListener<SDKListener.Void>() {
            @Override
            public void onSuccess(SDKListener.Void result) {
                if (callback != null) {
                    callback.onSuccess(Boolean.TRUE);
                }
            }

            @Override
            public void onException(com.alibaba.alimei.framework.exception.AlimeiSdkException exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * True when at least one account is signed in.
     */
    boolean hasAccountLogin();

    /**
     * Every signed-in account, read off the caller's thread.
     */
    void queryAllAccounts(SDKListener<java.util.List<UserAccountModel>> listener);
}
