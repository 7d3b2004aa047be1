/*
 * Single entry point for handling an intercepted error code. It asks the provider for a handler
 * and runs it with the activity. When no handler is configured, it shows the default message as a
 * toast.
 */
package com.alibaba.android.dingtalkbase.lwperror.handler;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.tools.AndTools;

public class ResponseErrorInterceptor {
    interface ErrorHandlerProvider {
        ErrorHandler getErrorHandlerByErrorCode(String errorCode, String defaultMessage);
    }

    /**
     * The provider is fixed to the config-backed lookup.
     */
    private final ErrorHandlerProvider configProvider = new ResponseErrorAguaConfig();

    private ResponseErrorInterceptor() {
    }

    public static ResponseErrorInterceptor getInstance() {
        return SingletonHolder.instance;
    }

    public void handleIntercept(Activity activity, String errorCode, String defaultMessage) {
        ErrorHandler handler = configProvider.getErrorHandlerByErrorCode(errorCode, defaultMessage);
        if (handler != null) {
            handler.handle(activity);
        } else {
            AndTools.showToast(defaultMessage);
        }
    }

    /**
     * The nested holder builds the instance when getInstance first touches it, relying on class
     * initialization.
     */
    private static final class SingletonHolder {
        private static final ResponseErrorInterceptor instance = new ResponseErrorInterceptor();
    }
}
