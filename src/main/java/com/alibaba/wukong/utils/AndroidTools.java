/*
 * Static helpers that ask the running Android device and app for facts: free space on the internal
 * data partition, a manifest meta-data string, the package name, a cached version name, an
 * SDK-level check, and whether the active network is Wi-Fi. The context-based methods catch their
 * own failures and return null, an empty string, the cached value or false instead of throwing.
 * getAvailableInternalSize relies on isCompatibleApiLevel to choose between the newer byte-count
 * call and the older block arithmetic.
 */
package com.alibaba.wukong.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * android 工具类
 */
public class AndroidTools {

    /**
     * Cache for getVersionName, where an empty value means not yet loaded. Because it is public
     * and static, any code can reset or overwrite it.
     */
    public static String mVersion = "";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @SuppressWarnings("deprecation")
    public static long getAvailableInternalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // From API 18, StatFs reports available bytes directly; older devices multiply available
        // blocks by block size, so 1000 blocks of 4096 bytes gives 4,096,000.
        if (AndroidTools.isCompatibleApiLevel(18)) {
            return stat.getAvailableBytes();
        }
        // Holding blockSize as a long makes the multiplication below run in long arithmetic, so
        // large partitions do not overflow int.
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }

    public static String getMetaData(Context context, String name) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // If the app declares no meta-data, metaData is null and the resulting exception is
            // caught, giving null; a missing key also gives null.
            return bundle.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取版本信息
     */
    public static String getVersionName(Context context) {
        // Only a successful lookup fills the cache, and later calls return it. A failed lookup or
        // a null versionName leaves the cache empty, so the next call tries again.
        if (!TextUtils.isEmpty(mVersion)) {
            return mVersion;
        }

        try {
            mVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mVersion;

    }

    /**
     * 判断Android版本是否兼容指定的API Level。
     *
     * @param apiLevel Build.VERSION_CODES
     */
    public static boolean isCompatibleApiLevel(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * 当前网络环境是否为wifi 注意：需要在manifest中申请ACCESS_NETWORK_STATE权限
     */
    public static boolean isNetworkWifi(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is connected, which falls through
            // to false. Any Throwable, such as one from a missing permission, also yields false.
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null) {
                int type = ni.getType();
                if (ConnectivityManager.TYPE_WIFI == type) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }

        return false;
    }
}
