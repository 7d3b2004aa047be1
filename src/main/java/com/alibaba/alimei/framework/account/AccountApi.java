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
}
