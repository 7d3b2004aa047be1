/*
 * Adapts the pedometer SDK's Logger to Android Log and RLog. Warnings and errors go to Logcat
 * under one tag. Errors also go to RLog while the sport_configs entry enable_alipay_trace is true,
 * which is its value when the entry is absent.
 */
package com.alibaba.android.qgsport.step.strategy.sources.alipay.proxy;

import android.util.Log;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.health.pedometer.core.proxy.Logger;
import com.calteno.open.rlog.RLog;

public class LoggerImpl implements Logger {
    private static final String TAG = "alipay_sdk_log";

    /**
     * Joins the parameters with ">>>>>>>>>" between them, so ("a", "b") becomes "a>>>>>>>>>b".
     * Null or no parameters give "".
     */
    private String buildLogStr(String... params) {
        if (params == null || params.length == 0) {
            return "";
        }
        StringBuilder lowKey = new StringBuilder("");
        for (int i = 0; i < params.length - 1; i++) {
            lowKey.append(params[i]).append(">>>>>>>>>");
        }
        lowKey.append(params[params.length - 1]);
        return lowKey.toString();
    }

    @Override
    public void d(String str, String message) {
        buildLogStr(str, message);
    }

    @Override
    public void e(String message, String message1, Throwable throwable) {
        Log.e(TAG, buildLogStr(message, message1, throwable.getLocalizedMessage()));
        if (AguaEntry.getInstance().getDictValue("sport_configs",
                "enable_alipay_trace", Boolean.TRUE).booleanValue()) {
            RLog.e(message, message1, throwable.getLocalizedMessage());
        }
    }

    @Override
    public void i(String s, String message) {
        buildLogStr(s, message);
    }

    @Override
    public void w(String s, String message) {
        Log.w(TAG, buildLogStr(s, message));
    }

    @Override
    public void e(String message, String buildLogStr) {
        Log.e(TAG, buildLogStr(message, buildLogStr));
        if (AguaEntry.getInstance().getDictValue("sport_configs",
                "enable_alipay_trace", Boolean.TRUE).booleanValue()) {
            // RLog gets an empty second argument here, and the second log parameter moves to the
            // third position.
            RLog.e(message, "", buildLogStr);
        }
    }
}
