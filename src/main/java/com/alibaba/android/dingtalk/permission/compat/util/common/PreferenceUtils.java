/*
 * Reads and writes boolean flags in the private shared-preferences file "permissions". Writes use
 * apply(), so the disk commit happens asynchronously after the in-memory update.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import android.content.Context;

public class PreferenceUtils {

	public static boolean getBoolean(Context context, String key, boolean def) {
		return context.getSharedPreferences("permissions", Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences("permissions", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

}
