/*
 * Reads the app's version code and name from PackageManager, compares dotted version strings
 * numerically, and classifies the launch as a fresh install, a replace install (upgrade or
 * downgrade) or an ordinary start. updateVersionInMainProcess computes the classification by
 * comparing the last version code stored in SharedPreferences with the current one, then keeps the
 * result in static fields. isNewInstall, isReplaceInstall and isReplaceInstallFrom return false
 * until that method has run.
 */
package com.calteno.open.foundation.utils.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * @description 应用版本信息，以及本次启动是全新安装、覆盖安装还是同版本启动。
 * 安装类型由主进程 {@link #updateVersionInMainProcess()} 对比上次记录的版本号得出
 */
public class VersionUtil {

    private static final String TAG = "VersionUtil";
    private static final String PREF_NAME = "foundation_version";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";

    private static volatile boolean sNewInstall;
    private static volatile boolean sReplaceInstall;
    /**
     * Stays -1 both before updateVersionInMainProcess runs and when no code was stored, matching
     * the -1 default read from preferences.
     */
    private static volatile long sPreviousVersionCode = -1;

    private VersionUtil() {
    }

    @Nullable
    private static PackageInfo packageInfo(@Nullable Context context) {
        if (context == null) {
            context = ResHelper.getContext();
        }
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w(TAG, "getPackageInfo failed: " + e);
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static long versionCodeOf(@Nullable PackageInfo info) {
        if (info == null) {
            return 0;
        }
        // getLongVersionCode exists only from API 28; older devices have only the int versionCode
        // field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static int getCurrentVersion() {
        return (int) versionCodeOf(packageInfo(null));
    }

    /**
     * 版本名，取不到时返回空串
     */
    public static String getCurrentVersionName() {
        return getVerName(null);
    }

    public static String getVerName(@Nullable Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 按 "." 分段逐段比较数字：v1 大返回 1，小返回 -1，相同返回 0；非数字段按 0 处理
     */
    public static int compareVersion(@Nullable String v1, @Nullable String v2) {
        // Equal strings, including two nulls, compare as 0 before any parsing. Otherwise a null or
        // empty side counts as the smaller one.
        if (TextUtils.equals(v1, v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1)) {
            return -1;
        }
        if (TextUtils.isEmpty(v2)) {
            return 1;
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        // Missing trailing segments count as 0, so "1.2" equals "1.2.0". Segments compare as
        // numbers, not text, so "1.10" is greater than "1.9".
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        // Non-digits are stripped rather than ending the segment, so "2b3" parses as 23 and "beta"
        // as 0.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // Only a digit run too long for a long reaches here. It is treated as the largest
            // possible segment.
            return Long.MAX_VALUE;
        }
    }

    /**
     * version 比当前版本名新时返回 1，相同返回 0，更旧返回 -1
     */
    public static int compareCurrentVersion(@Nullable String version) {
        // The given version is the first argument, so a positive result means it is newer than the
        // installed one. For example, "2.0" against an installed "1.5" gives 1.
        return compareVersion(version, getCurrentVersionName());
    }

    /**
     * 只应在主进程调用一次：读出上次记录的版本号判断安装类型，并记录当前版本号
     */
    public static void updateVersionInMainProcess() {
        Context context = ResHelper.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long current = versionCodeOf(packageInfo(context));
        long last = sp.getLong(KEY_LAST_VERSION_CODE, -1);
        sPreviousVersionCode = last;
        // No stored code means a fresh install. A stored code that differs from the current one,
        // higher or lower, counts as a replace install.
        sNewInstall = last < 0;
        sReplaceInstall = last >= 0 && last != current;
        if (last != current) {
            // Written only when the code changes. apply updates the in-memory preferences at once,
            // so a second call in the same process reads the new code and reports neither kind of
            // install; this is why it must run only once.
            sp.edit().putLong(KEY_LAST_VERSION_CODE, current).apply();
        }
    }

    public static boolean isNewInstall() {
        return sNewInstall;
    }

    public static boolean isReplaceInstall() {
        return sReplaceInstall;
    }

    /**
     * 是否由指定版本号覆盖安装而来
     */
    public static boolean isReplaceInstallFrom(long versionCode) {
        return sReplaceInstall && sPreviousVersionCode == versionCode;
    }
}
