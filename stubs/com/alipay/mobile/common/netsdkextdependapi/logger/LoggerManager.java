/*
 * Stand-in for the mPaaS network SDK logger (com.alipay.mobile.common.netsdkextdependapi, the maker's SDK;
 * not served): writes to android.util.Log.
 */
package com.alipay.mobile.common.netsdkextdependapi.logger;

import android.util.Log;

public class LoggerManager {

    public void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void printInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void warn(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }

    public void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public void printError(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }
}
