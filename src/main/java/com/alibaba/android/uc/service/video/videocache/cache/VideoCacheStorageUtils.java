/*
 * Resolves the directory where cached video files live: the app's external or internal cache
 * directory, with a video-cache subfolder created inside it.
 */
package com.alibaba.android.uc.service.video.videocache.cache;

import android.content.Context;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.calteno.open.video.videocache.utils.Logger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;

public final class VideoCacheStorageUtils {
	private static transient IpChange $ipChange;

	/**
	 * The external cache directory is used only when asked for and when the permission check
	 * passes; otherwise the internal one is used. The result can be null, for example when
	 * external storage is unavailable, and it is logged either way.
	 */
	private static File getCacheDirectory(Context context, boolean preferExternal) {
		//+++if_debug+++
		IpChange $ipChange = VideoCacheStorageUtils.$ipChange;
		if (AndroidInstantRuntime.support($ipChange, "98403")) {
			return (File) $ipChange.ipc$dispatch("98403", new Object[]{
			        context,preferExternal
			});
		}
		//---if_debug---


		File appCacheDir;
		if (preferExternal && PermissionCompat.isExternalPrivateDirIsAvailable(context)) {
			appCacheDir = context.getExternalCacheDir();
		} else {
			appCacheDir = context.getCacheDir();
		}

		Logger.d("VideoCacheStorageUtils", "getCacheDirectory---cacheDir="+(appCacheDir==null?"null":appCacheDir.getAbsolutePath()));
		return appCacheDir;
	}

	public static File getIndividualCacheDirectory(Context context, boolean preferExternal) {
		//+++if_debug+++
		IpChange $ipChange = VideoCacheStorageUtils.$ipChange;
		if (AndroidInstantRuntime.support($ipChange, "98404")) {
			return (File) $ipChange.ipc$dispatch("98404", new Object[]{
			        context,preferExternal
			});
		}
		//---if_debug---


		File cacheDir = getCacheDirectory(context, preferExternal);
		if (cacheDir == null) {
			return null;
		}

		// Failures to create either folder are only logged, so the returned File may not exist.
		// Callers get null only when no base directory was found.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			Logger.e("VideoCacheStorageUtils", "create work directory: " + cacheDir.getAbsolutePath() + " failed!");
		}
		// File treats the leading slash as part of the child name, so the result is
		// cacheDir/video-cache.
		File appDir = new File(cacheDir, "/video-cache");
		if (!appDir.exists() && !appDir.mkdirs()) {
			Logger.e("VideoCacheStorageUtils", "create app directory: " + appDir.getAbsolutePath() + " failed!");
		}
		return appDir;
	}
}
