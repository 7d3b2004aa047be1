/*
 * Closes a Closeable, swallowing any Exception, and does nothing for null.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import java.io.Closeable;

public class IOUtils {

	public static void closeQuietly(Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

}
