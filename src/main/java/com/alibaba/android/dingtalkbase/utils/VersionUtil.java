package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/**
 * App version facts: the installed version, and how this launch relates to the version that ran
 * before (stored in preferences at the first check of each process): a new install (nothing ran
 * before) or a replace install (another version ran before).
 */
public class VersionUtil {

    private static final String SP_NAME = "dt_version_util";
    private static final String KEY_LAST_CODE = "last_version_code";

    private static volatile boolean sChecked;
    private static int sPreviousCode = -1;
    private static boolean sNewInstall;

    private static Context appContext(Context context) {
        if (context != null) {
            return context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return DingtalkBase.getInstance().getApplication();
    }

    private static PackageInfo packageInfo(Context context) {
        Context c = appContext(context);
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static synchronized void check() {
        if (sChecked) {
            return;
        }
        Context c = appContext(null);
        SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int current = getVerCode(c);
        sPreviousCode = sp.getInt(KEY_LAST_CODE, -1);
        sNewInstall = sPreviousCode < 0;
        if (sPreviousCode != current) {
            sp.edit().putInt(KEY_LAST_CODE, current).apply();
        }
        sChecked = true;
    }

    public static boolean isNewInstall() {
        check();
        return sNewInstall;
    }

    public static boolean isReplaceInstall() {
        check();
        return !sNewInstall && sPreviousCode != getVerCode(null);
    }

    /**
     * A replace install whose previous version code was at least fromVerCode.
     */
    public static boolean isReplaceInstallFrom(int fromVerCode) {
        return isReplaceInstall() && sPreviousCode >= fromVerCode;
    }

    /**
     * Compares dotted versions part by part as numbers ("2.10" > "2.9"); &gt; 0 when v1 is newer,
     * 0 when equal. Empty versions are the oldest.
     */
    public static int compareVersion(String v1, String v2) {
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
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Long.parseLong(part.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
