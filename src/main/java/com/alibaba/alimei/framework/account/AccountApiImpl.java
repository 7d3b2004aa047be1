/*
 * The read methods ask the auth store on every call and give null, or false for hasAccountLogin,
 * when no store is registered. logout and removeAccount share deleteAccount and differ only in the
 * isLogout flag handed to the account datasource. Work that touches storage is wrapped in an
 * InnerRunnable and run by executeInAnAsyncTask; it fills apiResult.result, and that result
 * reaches the listener.
 */
package com.alibaba.alimei.framework.account;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.InnerRunnable;
import com.alibaba.alimei.framework.auth.AlimeiAuthStore;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.model.UserAccountModel;

/**
 * Account api of the SDK: tokens and the default account come from the auth store; logout and
 * remove delete the account's stored data off the caller's thread and then drop it from the
 * in-memory caches.
 */
public class AccountApiImpl extends AbsApiImpl implements AccountApi {

    public AccountApiImpl() {
        super(null);
    }

    @Override
    public String getAccessToken(String accountName) {
        AlimeiAuthStore store = AlimeiFramework.getAuthStore();
        return store == null ? null : store.getAccessToken(accountName);
    }

    @Override
    public String getDefaultAccountName() {
        UserAccountModel account = getDefaultUserAccount();
        // Null when there is no auth store or no default account.
        return account == null ? null : account.accountName;
    }

    @Override
    public UserAccountModel getDefaultUserAccount() {
        AlimeiAuthStore store = AlimeiFramework.getAuthStore();
        return store == null ? null : store.getDefaultAccount();
    }

    @Override
    public void logout(final String accountName, SDKListener<SDKListener.Void> listener) {
        deleteAccount(accountName, true, listener);
    }

    @Override
    public void removeAccount(final String accountName, SDKListener<SDKListener.Void> listener) {
        deleteAccount(accountName, false, listener);
    }

    @Override
    public boolean hasAccountLogin() {
        // True exactly when the auth store reports a default account.
        return getDefaultUserAccount() != null;
    }

    @Override
    public void queryAllAccounts(SDKListener<java.util.List<UserAccountModel>> listener) {
        executeInAnAsyncTask(new InnerRunnable<java.util.List<UserAccountModel>>() {
            @Override
            public void handleExecuteResult(ApiResult<java.util.List<UserAccountModel>> apiResult) {
                // The datasource query runs inside the async task, not on the caller's thread.
                apiResult.result = FrameworkDatasourceCenter.getAccountDatasource().queryAllAccount();
            }
        }, listener);
    }

    private void deleteAccount(final String accountName, final boolean isLogout,
                               SDKListener<SDKListener.Void> listener) {
        executeInAnAsyncTask(new InnerRunnable<SDKListener.Void>() {
            @Override
            public void handleExecuteResult(ApiResult<SDKListener.Void> apiResult) {
                // A null account name skips all deletion, yet the listener still gets a success
                // result.
                if (accountName != null) {
                    // Stored data is deleted first and the auth store's cache entry second; the
                    // cache is skipped when no store is registered.
                    FrameworkDatasourceCenter.getAccountDatasource().handleAccountDelete(accountName, isLogout);
                    AlimeiAuthStore store = AlimeiFramework.getAuthStore();
                    if (store != null) {
                        store.deleteAccountFromCache(accountName);
                    }
                }
                // Void.instance() is the success value; an exception thrown above replaces this
                // result.
                apiResult.result = SDKListener.Void.instance();
            }
        }, listener);
    }
}
