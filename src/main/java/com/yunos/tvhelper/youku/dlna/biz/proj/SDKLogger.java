/*
 * Logging helper whose debug method drops its message and whose getString maps null or empty input
 * to an empty string.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import android.text.TextUtils;

public class SDKLogger {
	public static void logD(final String fmt) {

	}

	public static String getString(final String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}
}
