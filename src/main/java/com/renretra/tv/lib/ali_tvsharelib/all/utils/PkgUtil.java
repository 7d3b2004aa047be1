package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

/**
 * 程序包信息封装
 */
public class PkgUtil {
    /**
     * 获取应用包信息
     * @param pkgName 包名
     * @param flags 选择项，来自 {@link android.content.pm.PackageManager}
     * @return 包信息，为 null 说明未安装
     */
    @Nullable
    public static PackageInfo getPkgInfo(String pkgName, int flags) {
        // The package name must be non-empty. An uninstalled package gives null without an
        // exception or a log entry.
        AssertEx.logic(StrUtil.isValidStr(pkgName));

        PackageInfo info = null;
        try {
            info = SharelibCtx.ctx().getPackageManager().getPackageInfo(pkgName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return info;
    }

    /**
     * 获取应用包信息
     * @param pkgName 包名
     * @return 返回应用包信息，为 null 说明未安装
     */
    @Nullable
    public static PackageInfo getPkgInfo(String pkgName) {
        return getPkgInfo(pkgName, 0);
    }

    /**
     * 是否有系统签名
     * @return 有返回 true，否则 false
     */
    public static boolean hasSystemSignature() {
        ApplicationInfo appInfo = null;
        try {
            // Looks up this app's own info. If that lookup fails, the result is false.
            appInfo = SharelibCtx.ctx().getPackageManager().getApplicationInfo(SharelibCtx.ctx().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogEx.e("", "getPackageInfo failed: " + e.toString());
        }

        // 1000 为系统 uid
        return appInfo != null
                && SharelibCtx.ctx().getPackageManager().checkSignatures(appInfo.uid, 1000)
                == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * 是否可调试
     * @return 可调试返回 true，否则 false
     */
    public static boolean isDebuggable() {
        // Each of these tests a single bit of the app's flags. Other bits do not affect the
        // result.
        return ((SharelibCtx.ctx().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)
                == ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * 该程序是否需要常驻运行
     * @return 需要常驻运行返回 true，否则 false
     */
    public static boolean isPersistent() {
        return ((SharelibCtx.ctx().getApplicationInfo().flags & ApplicationInfo.FLAG_PERSISTENT)
                == ApplicationInfo.FLAG_PERSISTENT);
    }
}
