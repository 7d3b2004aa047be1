/*
 * Reads string meta-data from the app's manifest, with an optional process-wide override.
 * getMetaValue first asks the interceptor set by setInterceptor. Any non-null answer, including an
 * empty string, is returned as is. Otherwise the value comes from ApplicationInfo.metaData.
 * Exceptions thrown by the interceptor are swallowed silently. Other failures are logged and give
 * null.
 */
package com.calteno.open.foundation.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.log.Logger;

/**
 * @description App级操作工具
 */

public class AppUtils {

    private static final String TAG = "AppUtils";
    /**
     * One shared static hook; setInterceptor(null) removes it, and a later call replaces an
     * earlier one.
     */
    @Nullable
    private static Interceptor interceptor;

    private AppUtils() {
    }

    @Nullable
    private static String getMetaValueFromInterceptor(@NonNull Context context, @NonNull String key) {
        try {
            if (interceptor != null) {
                return interceptor.intercept(context, key);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Nullable
    public static String getMetaValue(@NonNull Context context, @NonNull String key) {
        try {
            String value = getMetaValueFromInterceptor(context, key);
            if (value != null) {
                return value;
            }
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data, so this throws and the catch
            // returns null. Bundle.getString also gives null for a non-string value such as an
            // integer entry.
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            Logger.e(TAG, android.util.Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 设置 meta-data 读取拦截器，拦截器返回非空值时优先使用该值
     */
    public static void setInterceptor(@Nullable Interceptor interceptor) {
        AppUtils.interceptor = interceptor;
    }

    public interface Interceptor {
        @Nullable
        String intercept(@NonNull Context context, @NonNull String key);
    }
}
