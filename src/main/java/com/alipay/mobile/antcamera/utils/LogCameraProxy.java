/*
 * Routes all camera logging through one replaceable LogProxyWorker, which by default writes to
 * Android's Log, and wraps each tag together with a fixed module name. setWorker swaps the sink
 * for all later calls. Passing null turns logging off, because every log method checks for a null
 * worker.
 */
package com.alipay.mobile.antcamera.utils;

import android.util.Log;

public class LogCameraProxy {

    public interface LogProxyWorker {
        int info(String tag, String msg);// 信息

        int error(String tag, String msg);// 错误

        int warn(String tag, String msg);// 警告

        int debug(String tag, String msg);// 调试
    }

    /**
     * For example, module "[MFCamera]" and tag "AntCameraService" give
     * "[[MFCamera],AntCameraService]", since the module string already carries brackets.
     */
    private static String formatTag(String module, String tag) {
        return "[" + module + "," + tag + "]";
    }



    /**
     * 默认使用SDK的日志打印。
     */
    private static LogProxyWorker currentWorker = new LogProxyWorker() {
        @Override
        public int info(String tag, String msg) {
            return Log.i(tag, msg);
        }

        @Override
        public int error(String tag, String msg) {
            return Log.e(tag, msg);
        }

        @Override
        public int warn(String tag, String msg) {
            return Log.w(tag, msg);
        }

        @Override
        public int debug(String tag, String msg) {
            return Log.d(tag, msg);
        }
    };

    public static void setWorker(LogProxyWorker worker) {
        currentWorker = worker;

    }

    public static void logInfo(String tag, String msg) {
        // The field is read once into a local, so a setWorker(null) on another thread cannot null
        // it between the check and the call.
        LogProxyWorker w = currentWorker;
        if (w != null) {
            w.info(formatTag("[MFCamera]", tag), msg);
        }
    }





    public static void logError(String tag, String msg) {
        LogProxyWorker worker = currentWorker;
        if (worker != null) {
            worker.error(formatTag("[MFCamera]", tag), msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        LogProxyWorker worker = currentWorker;
        if (worker != null) {
            worker.warn(formatTag("[MFCamera]", tag), msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        LogProxyWorker worker = currentWorker;
        if (worker != null) {
            worker.debug(formatTag("[MFCamera]", tag), msg);
        }
    }



    /**
     * 打印异常
     */
    public static void logException(String tag, Throwable throwable) {
        LogProxyWorker worker = currentWorker;
        if (worker != null) {
            // getStackTraceString turns the throwable and its causes into text, which is then
            // logged at error level.
            worker.error(formatTag("[MFCamera]", tag), Log.getStackTraceString(throwable));
        }
    }


}
