/*
 * Declares the persistence contract behind accounts. It covers lookups of Account rows and
 * UserAccountModel views by id or name, the default account, and per-account sync keys for
 * accounts and tags. It also covers HostAuth records that carry auth info. AlimeiAuthStore drives
 * the auth part: it reads through loadAuthInfoByAccountName and writes through storeAuthInfo and
 * updateAuthInfo.
 */
package com.alibaba.alimei.framework.account.datasource;

import com.alibaba.alimei.framework.db.Account;
import com.alibaba.alimei.framework.db.HostAuth;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.auth.AuthInfo;
import com.alibaba.alimei.restfulapi.auth.RefreshAuthInfo;

import java.util.List;

public interface AccountDatasource {

    Account getAccountById(long accountId);

    Account getAccountByName(String accountName);

    HostAuth getSimpleHostAuthById(long hostAuthId);

    UserAccountModel queryAccountById(long accountId);

    UserAccountModel queryAccountByAccountName(String accountName);

    List<UserAccountModel> queryAllAccount();

    UserAccountModel getDefaultUserAccount();

    boolean hasAccountLogin();

    HostAuth getHostAuthByAccountName(String accountName);

    String getAccountSyncKey(long accountId);

    void updateAccountSyncKey(long accountId, String syncKey);

    String getTagSyncKey(long accountId);

    void updateTagSyncKey(long accountId, String syncKey);


    /**
     * AlimeiAuthStore.storeAuth treats a non-null HostAuth from this call as a successful write,
     * and only then patches its cached AuthInfo.
     */
    HostAuth storeAuthInfo(String accountName, AuthInfo authInfo);

    HostAuth updateAuthInfo(String accountName, RefreshAuthInfo authInfo);

    boolean deleteAuthInfoByAccount(String accountName);

    boolean hasLogin(String accountName);

    AuthInfo loadAuthInfoByAccountName(String accountName);

    List<HostAuth> queryAllHostAuth();

    int setDefaultAccount(String accountName);

    UserAccountModel insertAccountWithHostAuth(String accountName, boolean isDefault, HostAuth hostAuth);

    UserAccountModel insertCommonAccount(UserAccountModel userAccountModel, boolean isDefault);

    int handleAccountDelete(String accountName, boolean isLogout);

}
