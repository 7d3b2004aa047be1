/*
 * Keeps an older typeface entry point by forwarding each call to the foundation TypeFaceUtil
 * method of the same name.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 常见字库加载工具类
 * @deprecated {@link com.calteno.open.foundation.utils.text.TypeFaceUtil}
 */
@Deprecated
public final class TypeFaceUtil {
	private TypeFaceUtil() {
	}// AvoidInstantiation

	/**
	 * Returns whatever the foundation createFZTEYS returns for the context, with no caching or
	 * checks here.
	 */
	public static Typeface createFZTEYS(Context cxt) {
		return com.calteno.open.foundation.utils.text.TypeFaceUtil.createFZTEYS(cxt);
	}

	/**
	 * Plain name strings; getSysTypeface passes familyName through unchanged, so any meaning they
	 * have lies in the foundation method.
	 */
	public static final String SYS_DEFAULT = "DEFAULT";
	public static final String SYS_DEFAULT_BOLD = "DEFAULT_BOLD";
	public static final String SYS_SANS_SERIF = "SANS_SERIF";
	public static final String SYS_SERIF = "SERIF";
	public static final String SYS_MONOSPACE = "MONOSPACE";

	public static Typeface getSysTypeface(String familyName) {
		return com.calteno.open.foundation.utils.text.TypeFaceUtil.getSysTypeface(familyName);
	}
}
