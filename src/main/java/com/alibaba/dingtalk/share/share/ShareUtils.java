/*
 * Writes a Bitmap as a PNG file into a fixed temporary folder under the app's external cache and
 * returns that file's path, or null on failure.
 */
package com.alibaba.dingtalk.share.share;

import android.graphics.Bitmap;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {
	private static transient IpChange $ipChange;
	/**可以分享到丁丁好友的业务场景标识
	 */
	public static final String SHARE_BUSINESS_DD = "dd";
	/**
	 * Evaluated once at class initialization, so every saveBitmap call writes into the same
	 * directory.
	 */
	public static final String SHARE_TEMP_DIR = StorageUtil.getApplicationExternalCacheDir().getAbsolutePath() + "/shareTemp";
	/**
	 * 将图片保存在本地
	 * @return 本地路径
	 */
	public static String saveBitmap(Bitmap bmp, String suffix) {
		final IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"18297")) {
		            return (String) ipChange.ipc$dispatch("18297",new Object[]{bmp,suffix});
		}
		// The suffix alone decides the file name, e.g. suffix "1" gives
		// .../shareTemp/xuexitemp1.png, and a later call with the same suffix overwrites that
		// file.
		String strFilePath = SHARE_TEMP_DIR + "/xuexitemp" + suffix + ".png";
		FileOutputStream fOut = null;
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}

			fOut = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();

			return strFilePath;
		} catch (Exception e) {
			e.printStackTrace();
			TraceUtils.trace("share", null, "saveBitmap local path failed: "+e.toString());
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception was caught and traced, so callers must handle a null
		// path.
		return null;
	}
}
