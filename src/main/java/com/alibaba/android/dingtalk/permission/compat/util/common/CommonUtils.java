/*
 * Static helpers for comparing permission arrays, a cached lookup of the app's target SDK, and
 * checks on activity and thread state.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.Arrays;

public class CommonUtils {
	/**
	 * Shared across threads. -1 means not yet read, and it stays -1 after a failed lookup, so the
	 * next call retries.
	 */
	private static volatile int targetSdkVersion = -1;

	/**
	 * True when every entry of destArr appears in srcArr, ignoring order and repeats. An empty
	 * destArr gives true.
	 */
	public static boolean contains(String[] srcArr, String[] destArr) {
		if (null == srcArr || null == destArr) {
			return false;
		}

		return Arrays.asList(srcArr).containsAll(Arrays.asList(destArr));
	}

	/* 比较两个权限数组数据, 是否包含的元素相同 */
	public static boolean equalsIgnoreSort(String[] aArr, String[] bArr) {
		if (null == aArr || null == bArr) {
			return false;
		}

		boolean ret = false;
		// Sorting copies leaves the callers' arrays untouched. Counts matter: {a,a,b} and {a,b,b}
		// compare unequal.
		if (bArr.length == aArr.length) {
			String[] copyA = new String[aArr.length];
			String[] copyB = new String[bArr.length];
			System.arraycopy(aArr, 0, copyA, 0, aArr.length);
			System.arraycopy(bArr, 0, copyB, 0, bArr.length);

			Arrays.sort(copyA);
			Arrays.sort(copyB);
			ret = Arrays.equals(copyA, copyB);
		}

		return ret;
	}

	public static int getTargetSdkVersion(Context context) {
		
		if(targetSdkVersion != -1){
			return targetSdkVersion;
		}
		
		// A null context returns the cached value, which is -1 until a lookup has succeeded.
		if (null != context) {
			try {
				PackageManager pm = context.getPackageManager();
				if (null != pm) {
					PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
					if (null != packageInfo) {
						ApplicationInfo applicationInfo = packageInfo.applicationInfo;
						if (null != applicationInfo) {
							targetSdkVersion = applicationInfo.targetSdkVersion;
						}
					}
				}
			} catch (Throwable t) {
				// ignore
			}
		}

		return targetSdkVersion;
	}

	public static boolean isActivityActive(@Nullable Activity activity) {

		final boolean expired;

		if (null == activity) {
			expired = true;
		} else {
			// isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				expired = activity.isFinishing();
			} else {
				expired = activity.isDestroyed() || activity.isFinishing();
			}
		}

		return !expired;
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean isPermissionsValid(String[] permissions) {
		return null != permissions && permissions.length > 0;
	}
}
