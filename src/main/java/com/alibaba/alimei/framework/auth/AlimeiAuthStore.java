/*
 * Caches per-account auth info and account models in front of the account datasource, and serves
 * tokens and device ids to the REST layer through AuthStore. Reads check the maps keyed by account
 * name first and fill them from the datasource on a miss. Writes persist through the datasource,
 * then patch the cached AuthInfo, the cached account model and the default account in place, so
 * holders of those objects see the new tokens. Every method that touches the two maps is
 * synchronized on the store. Entries stay until deleteAccountFromCache or clearSpaceToken removes
 * them.
 */
package com.alibaba.alimei.framework.auth;

import android.text.TextUtils;

import com.alibaba.alimei.framework.account.datasource.AccountCacheOperator;
import com.alibaba.alimei.framework.account.datasource.AccountDatasource;
import com.alibaba.alimei.framework.account.datasource.AccountDatasourceImpl;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.db.HostAuth;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.alimei.restfulapi.auth.AuthInfo;
import com.alibaba.alimei.restfulapi.auth.AuthStore;
import com.alibaba.alimei.restfulapi.auth.CryptLib;
import com.alibaba.alimei.restfulapi.auth.RefreshAuthInfo;

import java.util.HashMap;
import java.util.Iterator;

public class AlimeiAuthStore implements AuthStore, AccountCacheOperator{

    private final HashMap<String, AuthInfo> authInfoCache = new HashMap<String, AuthInfo>();

    private final HashMap<String, UserAccountModel> accountCache = new HashMap<String, UserAccountModel>();

    private AccountDatasource datasource;

    /**
     * Cached default account. Null means it has not been loaded yet or was cleared, and
     * getDefaultAccount then reloads it on demand.
     */
    private UserAccountModel defaultAccount;

    /**
     * Fetched on first use and kept. Several callers still treat a null datasource as "no data".
     */
    private AccountDatasource getDatasource() {
        if (datasource == null) {
            datasource = FrameworkDatasourceCenter.getInstance().getDatasourceInstance(AccountDatasourceImpl.class);
        }
        return datasource;
    }

    /**
     * Copies token and profile fields into a live model, so objects already handed out see the new
     * values. If either argument is null, nothing happens.
     */
    private void fillAccountFromAuth(AuthInfo authInfo, UserAccountModel accountModel) {
        if(authInfo == null || accountModel == null) {
            return;
        }
        accountModel.accessToken = authInfo.accessToken;
        accountModel.refreshToken = authInfo.refreshToken;
        accountModel.nickName = authInfo.nickname;
        accountModel.userId = authInfo.userId;
        accountModel.masterAccount = authInfo.masterAccount;
        accountModel.extendList = authInfo.extend;
    }

    /**
     * Drops the cached auth info and deletes the persisted record, so the next load finds none.
     * The account model cache is left unchanged.
     */
    public synchronized void clearSpaceToken(String accountName) {
        if(accountName == null) {
            return;
        }
        if (authInfoCache.containsKey(accountName)) {
            authInfoCache.remove(accountName);
        }
        getDatasource().deleteAuthInfoByAccount(accountName);
    }

    @Override
    public synchronized void deleteAccountFromCache(String accountName) {
        authInfoCache.remove(accountName);
        accountCache.remove(accountName);

        if (defaultAccount != null && accountName.equals(defaultAccount.accountName)) {
            defaultAccount = null;
        }
    }

    @Override
    public String getAccessToken(String accountName) {
        if (accountName == null) {
            return null;
        }

        AuthInfo authInfo = load(accountName);
        if(authInfo == null) {
            return null;
        }

        // Logs an MD5 digest of the token rather than the token itself.
        SDKLogger.d("accessToken = " + CryptLib.md5(authInfo.accessToken));
        return authInfo.accessToken;
    }

    public UserAccountModel getDefaultAccount() {
        // A null default from the datasource is not remembered, so each call queries again until
        // some account is the default.
        if (defaultAccount == null) {
            AccountDatasource accountDatasource = getDatasource();
            if (accountDatasource == null) {
                return null;
            }
            defaultAccount = accountDatasource.getDefaultUserAccount();
        }
        return defaultAccount;
    }

    @Override
    public String getDeviceId(String accountName) {
        AuthInfo authInfo = load(accountName);
        if(authInfo == null) {
            return null;
        }
        return authInfo.deviceId;
    }

    @Override
    public String getRefreshToken(String accountName) {
        AuthInfo authInfo = load(accountName);
        if(authInfo == null) {
            CMailLogger.e("get refreshToken fail for authInfo is null");
            return null;
        }
        SDKLogger.d("refreshToken = " + CryptLib.md5(authInfo.refreshToken));
        return authInfo.refreshToken;
    }

    public synchronized AuthInfo load(String accountName) {

        if (accountName == null) {
            return null;
        }

        // containsKey guards the cache, but only non-null results are stored. An account with no
        // auth info therefore queries the database on every call.
        if (authInfoCache.containsKey(accountName)) {
            return authInfoCache.get(accountName);
        }

        // search from database
        AuthInfo authInfo = null;
        if (getDatasource() != null)
            authInfo = getDatasource().loadAuthInfoByAccountName(accountName);

        if (authInfo != null) {
            SDKLogger.d("load authInfo = " + authInfo);
            authInfoCache.put(accountName, authInfo);
        }

        return authInfo;
    }

    /**
     * Unlike getDefaultAccount, this always overwrites the cached default, even with null.
     */
    public void loadDefaultAccount() {
        AccountDatasource accountDatasource = getDatasource();
        defaultAccount = accountDatasource == null ? null : accountDatasource.getDefaultUserAccount();
    }

    public synchronized UserAccountModel loadUserAccount(long accountId) {
        // The cache is keyed by name, so a lookup by id is a linear scan over the cached models
        // before falling back to the datasource. A model found there is cached under its own
        // account name.
        Iterator<String> iterator = accountCache.keySet().iterator();
        for (; iterator.hasNext();) {
            String key = iterator.next();
            UserAccountModel accountModel = accountCache.get(key);
            if (accountModel.getId() == accountId) { // match
                return accountModel;
            }
        }

        AccountDatasource accountDatasource = getDatasource();
        UserAccountModel accountModel = accountDatasource == null ? null : accountDatasource.queryAccountById(accountId);
        if (accountModel != null) {
            accountCache.put(accountModel.accountName, accountModel);
        }
        return accountModel;
    }

    @Override
    public synchronized Object storeAuth(String accountName, AuthInfo authInfo) {
        // An empty name falls back to the e-mail inside authInfo, so the caches and storage are
        // keyed by that address.
        if (TextUtils.isEmpty(accountName)) {
            accountName = authInfo.email;
        }
        HostAuth result = getDatasource().storeAuthInfo(accountName, authInfo);
        // The cached AuthInfo is patched in place only when the write produced a HostAuth, and
        // deviceId and the other unlisted fields keep their old values. The account models below
        // are updated whatever the write's outcome.
        if (result != null) {
            AuthInfo item = authInfoCache.get(accountName);
            if (item != null) {
                item.accessToken = authInfo.accessToken;
                item.expiredTime = authInfo.expiredTime;
                item.refreshToken = authInfo.refreshToken;
                item.nickname = authInfo.nickname;
                item.avatarAddr = authInfo.avatarAddr;
                item.extend = authInfo.extend;
            }
        }

        fillAccountFromAuth(authInfo, accountCache.get(accountName));

        if (defaultAccount != null && defaultAccount.accountName != null && defaultAccount.accountName.equals(accountName)) {
            fillAccountFromAuth(authInfo, defaultAccount);
        }
        return result;
    }

    @Override
    public synchronized Object storeRefreshAuth(String accountName, RefreshAuthInfo authInfo) {
        // A refresh changes only the access token and its expiry; the cached refresh token is left
        // as it was. The caches are patched even when the datasource returns null.
        HostAuth result = getDatasource().updateAuthInfo(accountName, authInfo);
        if (authInfoCache.containsKey(accountName)) {
            AuthInfo authInfoItem = authInfoCache.get(accountName);
            authInfoItem.accessToken = authInfo.accessToken;
            authInfoItem.expiredTime = authInfo.expiredTime;
        }

        // update accountModel's accessToken
        if (accountCache.containsKey(accountName)) {
            UserAccountModel accountModel = accountCache.get(accountName);
            accountModel.accessToken = authInfo.accessToken;
        }

        if (defaultAccount != null && defaultAccount.accountName.equals(accountName)) {
            defaultAccount.accessToken = authInfo.accessToken;
        }
        return result;
    }

    public synchronized void updateDisplayNameCache(String accountName, String displayName) {
        // An empty name or display name is ignored. The default account is updated even when the
        // account is not in the cache.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(displayName)) {
            return;
        }

        if (defaultAccount != null && accountName.equals(defaultAccount.accountName)) {
            defaultAccount.nickName = displayName;
        }

        if (accountCache == null || !accountCache.containsKey(accountName)) {
            return;
        }

        UserAccountModel accountModel = accountCache.get(accountName);
        if (accountModel != null) {
            accountModel.nickName = displayName;
            accountCache.put(accountName, accountModel);
        }
    }

    /**
     * Checks the cache first, then queries the datasource by name. A miss is not cached, so an
     * unknown name queries storage every time. A found model is keyed by its own accountName field
     * rather than by the argument.
     */
    public synchronized UserAccountModel loadUserAccount(String accountName) {
        if (accountCache.containsKey(accountName)) {
            return accountCache.get(accountName);
        }

        CMailLogger.i("AlimeiAuthStore", StringUtil.getAppendString("loadUserAccount query from datasource:", accountName));
        AccountDatasource accountDatasource = getDatasource();
        UserAccountModel accountModel = accountDatasource == null ? null : accountDatasource.queryAccountByAccountName(accountName);
        if (accountModel != null) {
            accountCache.put(accountModel.accountName, accountModel);
        }
        return accountModel;
    }

}
