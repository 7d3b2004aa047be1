/*
 * Looks up package information through the context from ResHelper.getContext. Each lookup gives
 * null or an empty string when no context is available or the lookup fails. getPackageInfo is
 * static, and the instance methods reached through the singleton build on it or on the same
 * context.
 */
package com.calteno.open.foundation.utils.os;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 包信息查询
 */
public class PackageUtil {

    private static final String TAG = "PackageUtil";
    private static final PackageUtil INSTANCE = new PackageUtil();

    public static PackageUtil getInstance() {
        return INSTANCE;
    }

    private PackageUtil() {
    }

    @Nullable
    public static PackageInfo getPackageInfo(@Nullable String packageName, int flags) {
        Context context = ResHelper.getContext();
        if (context == null) {
            return null;
        }
        try {
            // A null packageName means this app's own package. The flags are passed through to
            // PackageManager unchanged.
            return context.getPackageManager().getPackageInfo(packageName == null ? context.getPackageName() : packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w(TAG, "getPackageInfo failed: " + e);
            return null;
        }
    }

    /**
     * 本应用版本名，取不到时返回空串
     */
    public String getVersionName() {
        PackageInfo info = getPackageInfo(null, 0);
        // Both a failed lookup and a missing versionName give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getPackageName() {
        Context context = ResHelper.getContext();
        return context == null ? "" : context.getPackageName();
    }
}
