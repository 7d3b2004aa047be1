/*
 * Holds two mutable statics, an application id string and a long token.
 */
package com.android.tools.ir.server;

public class AppInfo {
    public static String applicationId = "cn.alrebex.android";

    public static long token = 0;
}
