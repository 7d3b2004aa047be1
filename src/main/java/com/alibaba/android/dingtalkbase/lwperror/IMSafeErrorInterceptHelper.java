/*
 * Decides whether a server error code falls in the range served by the configurable interceptor,
 * and hands such codes to ResponseErrorInterceptor.
 */
package com.alibaba.android.dingtalkbase.lwperror;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.lwperror.handler.Constants;
import com.alibaba.android.dingtalkbase.lwperror.handler.ResponseErrorInterceptor;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

public class IMSafeErrorInterceptHelper {
    private static int minErrorCode = 3100001;
    private static int maxErrorCode = 3200000;

    public static void handle(Activity activity, String errorCode, String defaultMessage) {
        ResponseErrorInterceptor.getInstance().handleIntercept(activity, errorCode, defaultMessage);
    }

    public static boolean isIntercept(String errorCode) {
        try {
            // Non-numeric codes are traced and treated as not intercepted; a null code also throws
            // NumberFormatException here.
            int errCode = Integer.parseInt(errorCode);
            // The range is half-open: 3100001 to 3199999 pass and 3200000 does not, so e.g.
            // "3101002" is intercepted.
            if (errCode >= minErrorCode && errCode < maxErrorCode) {
                return true;
            }
        } catch (NumberFormatException e) {
            TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "[IMSafeInterceptHelper]", StringUtils.getAppendString("isHandle thrown NumberFormatException:  : ", e.getMessage()));
        }
        return false;
    }
}
