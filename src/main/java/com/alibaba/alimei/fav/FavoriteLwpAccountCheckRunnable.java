/*
 * Base class for favorite API tasks that fill an ApiResult. The final execute creates the result
 * and passes it to the subclass's handleExecuteResult. Any Throwable the subclass throws is logged
 * and stored on the result as a DBError SDK exception, so execute itself returns normally.
 */
package com.alibaba.alimei.fav;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.utils.CMailLogger;

public abstract class FavoriteLwpAccountCheckRunnable<T> extends ApiResultRunnable<T> {
    private static final String TAG = "FavoriteLwpAccountCheckRunnable";
    
    private final String accountName;

    public FavoriteLwpAccountCheckRunnable(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public final ApiResult<T> execute() {
        ApiResult<T> result = new ApiResult<T>();

        try {
            // The account model argument is always null here, so implementations must not depend
            // on it.
            handleExecuteResult(result, null);
        } catch (Throwable e) {
            CMailLogger.e(TAG, e);
            result.exception = AlimeiSdkException.buildSdkException(SDKError.DBError, e);
        }

        return result;
    }

    public abstract void handleExecuteResult(ApiResult<T> result, UserAccountModel userAccountObject);
}
