/*
 * Module-wide switches for the async socket layer: initModule and freeModule forward to
 * SockEngine's setup and teardown, and a static flag, once set, turns on fuller logging.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

public class AsynSockModule {
    /**
     * 是否输出最详细的日志
     */
    private static boolean fullLog;

    static boolean isFullLog() {
        return fullLog;
    }

    /**
     * 释放模块
     */
    public static void freeModule() {
        SockEngine.freeEngine();
    }

    /**
     * 初始化模块，使用之前调用
     */
    public static void initModule() {
        SockEngine.initEngine();
    }

    /**
     * 要求输出最完整的日志
     */
    public static void requireFullLog() {
        fullLog = true;
    }
}
