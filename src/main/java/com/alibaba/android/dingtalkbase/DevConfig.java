/*
 * Mutable static boolean switches, all false by default; any code can flip them at runtime, and
 * every later reader sees the new value.
 */
package com.alibaba.android.dingtalkbase;

public class DevConfig {
    public static boolean DISABLE_PERF_WINDOW = false;
    public static boolean DISABLE_UC_PRELOAD = false;
    public static boolean DISABLE_UC_PROXY = false;
    public static boolean HPM_TEST = false;
    public static boolean RES_NO_HPM = false;
    public static boolean USE_SYSTEM_CORE = false;
    public static boolean WEBVIEW_DEBUG = false;
}
