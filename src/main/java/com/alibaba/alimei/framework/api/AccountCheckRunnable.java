/*
 * Guards background API work with a login check. execute looks the account up through the auth
 * store, which checks its account cache and then the datasource. Only after that does it hand the
 * account to the subclass's handleExecuteResult, which fills the shared ApiResult.
 */
package com.alibaba.alimei.framework.api;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.utils.CMailLogger;

/**
 * Loads the user account first and fails with AccountNotLogin when it is missing.
 */
public abstract class AccountCheckRunnable<T> extends ApiResultRunnable<T> {

    private static final String TAG = "AccountCheckRunnable";

    private final String accountName;

    private UserAccountModel mUserAccount;

    public AccountCheckRunnable(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Final, so subclasses cannot bypass the check. Anything thrown by handleExecuteResult is
     * logged and reported as DBError, whatever its actual type. The caller in AbsApiImpl therefore
     * receives a result instead of an exception.
     */
    @Override
    public final ApiResult<T> execute() {
        ApiResult<T> result = new ApiResult<T>();
        UserAccountModel userAccount = AlimeiFramework.getAuthStore().loadUserAccount(accountName);
        mUserAccount = userAccount;

        if (userAccount == null) {
            result.exception = AlimeiSdkException.buildSdkException(SDKError.AccountNotLogin);
            return result;
        }
        try {
            handleExecuteResult(result, userAccount);
        } catch (Throwable e) {
            CMailLogger.e(TAG, e);
            result.exception = AlimeiSdkException.buildSdkException(SDKError.DBError, e);
        }
        return result;
    }

    public abstract void handleExecuteResult(ApiResult<T> result, UserAccountModel userAccountModel);

}
