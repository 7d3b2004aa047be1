/*
 * Loads the player's native libraries once per process and checks for a dynamically released
 * bundle. loadLibrariesForPlayer loads a fixed list in order, optionally with a DRM library first,
 * and records success in isLoaded so later calls return at once. checkSlamBundleExist asks the
 * release service whether the bundle exists and, if not, requests its download; flags shared
 * through volatile statics keep it from requesting again while a download runs.
 */
package com.alipay.player.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.nativeplayer.Profile;

public class SysLoadLibsUtilForYK {
	
	private static final String TAG = "SysLoadLibsUtil";

	private static volatile boolean isUseDynamicSo = false;
	
	/**
	 * Set when the bundle exists or a download starts; cleared again if the download fails or is
	 * cancelled.
	 */
	private static volatile boolean hasDownloadedBundle = false;
	
	/**
	 * Becomes true only after every load in loadLibrariesForPlayer returns without throwing out of
	 * the method.
	 */
	private static volatile boolean isLoaded = false;
	

	
	// Returns true when the bundle is missing and a download has been requested.
	private static boolean bundleCheckThenDownload(Context application1, String bundleGroupId,
			String bundleBaseName) {
		// Example: group "com.alipay.android.phone.wallet" and base "slam-build" become
		// "android.phone.wallet", then "android-phone-wallet", then, with "-" and "slam" appended,
		// "android-phone-wallet-slam".
		final String bundleName = bundleGroupId.replace("com.alipay.", "").replace(".", "-").concat("-")
				.concat(bundleBaseName.replace("-build", ""));

		if (DynamicReleaseApi.getInstance(application1).isBundleExist(bundleName)) {
			return false;
		}
		Logger.e(TAG, "bundleCheckThenDownload, download bundleName: " + bundleName);
		DynamicReleaseApi.getInstance(application1).requireBundle(bundleName, new DynamicReleaseCallback() {

			@Override
			public void onProgressUpdate(double progress) {

			}

			@Override
			public void onPreExecute() {
				Logger.d(TAG, "bundleCheckThenDownload, " + bundleName+" onPreExecute");
				// This is set as soon as the download starts, not when it finishes, so
				// checkSlamBundleExist stops querying unless it fails or is cancelled.
				hasDownloadedBundle = true;
			}

			@Override
			public void onPostExecute() {
				Logger.d(TAG, "bundleCheckThenDownload, " + bundleName+" onPostExecute");
			}

			@Override
			public void onFinish() {
				Logger.d(TAG, "bundleCheckThenDownload, " + bundleName+" onFinish");
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				Logger.e(TAG, "bundleCheckThenDownload, " + bundleName + " onFailed: "
						+ errorCode + "," + errorMsg);
				hasDownloadedBundle = false;
			}

			@Override
			public void onCancelled() {
				Logger.d(TAG, "bundleCheckThenDownload, " + bundleName+" onCancelled");
				hasDownloadedBundle = false;
			}
		});
		// True means only that a download was requested, whatever its callbacks later report.
		return true;
	}

	public static boolean checkSlamBundleExist() {
		boolean slamBundleExist = true;
		// While the flag is set the service is not queried and the bundle is reported as present.
		if (!hasDownloadedBundle) {
			if (bundleCheckThenDownload(LauncherApplicationAgent.getInstance().getApplicationContext(), "com.alipay.android.phone.wallet", "slam-build")) {
				Logger.e(TAG, "checkSlamBundleExist, " + "com.alipay.android.phone.wallet" + " " + "slam-build"
						+ " not exsits now!");
				slamBundleExist = false;
			} else {
				Logger.d(TAG, "checkSlamBundleExist, " + "com.alipay.android.phone.wallet" + " " + "slam-build" + " exsits");
				hasDownloadedBundle = true;
			}
		} else {
			Logger.d(TAG, "checkSlamBundleExist, hasDownloadedBundle = " + hasDownloadedBundle);
		}
		return slamBundleExist;
	}

	public static boolean isUseDynamicSo() {
		return isUseDynamicSo;
	}

	
	@SuppressLint("UnsafeDynamicallyLoadedCode")
	public static boolean loadLibrariesForPlayer() {
		try {
			// Repeat calls after a full load return at once without reloading.
			if(isLoaded) {
				return isLoaded;
			}
			TLogUtil.playLog("SysLoadLibsUtilForYK.loadLibrariesForPlayer");
			Logger.d(TAG, "loadLibrariesForPlayer enter");
			if (Profile.isLoadChinaDrm) {
				loadLibrary("irdetodrm");
			}

			loadLibrary("c++_shared");
			loadLibrary("openssl");
			loadLibrary("zstd");
			loadLibrary("Bifrost");
			loadLibrary("antplayer-netcache");

			ConfigService configService = (ConfigService) LauncherApplicationAgent
					.getInstance().getMicroApplicationContext()
					.findServiceByInterface(ConfigService.class.getName());
			boolean loadDynamicSo = false;
			if (configService != null) {
				String useDynamicSo = configService
						.getConfig("beevideo_use_dynamic_so_for_player");
				// Only the exact string "true" enables it; the flag, like slamBundleExist, is only
				// logged and does not change which libraries load below.
				if (!TextUtils.isEmpty(useDynamicSo) && useDynamicSo.equals("true")) {
					loadDynamicSo = true;
				}
			}
			boolean slamBundleExist = false;
			Logger.d(TAG, "loadLibrariesForPlayer enter, loadDynamicSo=" + loadDynamicSo
					+ ", slamBundleExist=" + slamBundleExist);
			Logger.d(TAG, "loadLibrariesForPlayer enter, load static libraries");
			loadLibrary("ijkffmpeg4x");
			loadLibrary("antplayer-2.0-4x");
			loadLibrary("antplayerinf-2.0-4x");
			Logger.d(TAG, "loadLibrariesForPlayer enter, load static libraries done");
			// Set to false on each full load, which is what isUseDynamicSo() then reports.
			isUseDynamicSo = false;
			TLogUtil.playLog("SysLoadLibsUtilForYK.loadLibrariesForPlayer finished");
			isLoaded = true;
		} catch (Throwable throwable) {
			// loadLibrary catches only Exception, so an Error such as UnsatisfiedLinkError lands
			// here, leaving isLoaded false and letting a later call retry from the start.
			Logger.e(TAG, throwable);
		}
		return isLoaded;
	}
	
	private static void loadLibrary(final String libName) {
		try {
			// An Exception here is logged and swallowed, so the caller goes on to the next
			// library.
			LibraryLoadUtils.loadLibrary(libName, false);
		} catch (Exception e) {
			Logger.e(TAG, "loadLibrary failed, libName=" + libName);
		}

	}

}
