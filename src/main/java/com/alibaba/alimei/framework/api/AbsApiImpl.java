/*
 * Base for per-account API objects that run work off the caller's thread and report back through
 * an SDKListener. executeInAnAsyncTask wraps an ApiResultRunnable in an InnerApiAsyncTask, and the
 * runnable runs in the background. Any throwable it raises becomes an AlimeiSdkException on the
 * ApiResult. The result is delivered through the UI handler taken from the REST API configuration
 * when one exists.
 */
package com.alibaba.alimei.framework.api;

import android.os.Handler;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.orm.AlimeiOrmException;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.ApiConfiguration;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;

public abstract class AbsApiImpl {

    private static final String TAG = "AbsApiImpl";

    private final String mAccountName;

    public AbsApiImpl(String accountName) {
        this.mAccountName = accountName;
    }

    /**
     * Returns null when no REST configuration is set. InnerApiAsyncTask then calls onPostExecute
     * directly on the worker thread instead of posting it.
     */
    private static Handler getHandler() {
        ApiConfiguration configuration = AlimeiResfulApi.getConfiguration();
        if (configuration != null) {
            return configuration.getUIHandler();
        }
        return null;
    }

    protected <T> void executeInAnAsyncTask(final ApiResultRunnable<T> runnable, final SDKListener<T> listener) {
        new InnerApiAsyncTask(getHandler()) {
            @Override
            public void onPostExecute(ApiResult result) {
                // An exception on the result always wins over a value. A missing result and a null
                // value both reach the listener as onSuccess(null). With a null listener the work
                // still runs, but nothing is reported.
                if (listener != null) {
                    if (result != null) {
                        AlimeiSdkException exception = result.exception;
                        if (exception != null) {
                            listener.onException(exception);
                            return;
                        }
                    }
                    if (result != null) {
                        Object r = result.result;
                        if (r != null) {
                            @SuppressWarnings("unchecked")
                            T t = (T)r;
                            listener.onSuccess(t);
                            return;
                        }
                    }
                    listener.onSuccess(null);
                }
            }

            @Override
            public ApiResult doInBackground() {
                ApiResult result;
                try {
                    // Throwable is caught so no failure escapes the worker thread, and each one is
                    // mapped to an SDKError. ServiceException becomes RpcServerResultError,
                    // NetworkException becomes NetworkError, AlimeiOrmException becomes DBError,
                    // and anything else becomes Unknown.
                    result = runnable.execute();
                } catch (Throwable e) {
                    CMailLogger.e(TAG, e);
                    result = new ApiResult();
                    if (e instanceof ServiceException) {
                        result.exception = AlimeiSdkException.buildSdkException(SDKError.RpcServerResultError,
                                (ServiceException) e);
                    } else if (e instanceof NetworkException) {
                        result.exception = AlimeiSdkException.buildSdkException(SDKError.NetworkError,
                                (NetworkException) e);
                    } else if (e instanceof AlimeiOrmException) {
                        result.exception = AlimeiSdkException.buildSdkException(SDKError.DBError,
                                (AlimeiOrmException) e);
                        e.printStackTrace();
                    } else {
                        result.exception = AlimeiSdkException.buildSdkException(SDKError.Unknown, e);
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }.execute();

    }

    protected String getAccountName() {
        return mAccountName;
    }
}
