/*
 * A Handler that carries a name used in its log lines and toString, and binds to the main looper
 * when none is given. Every posted Runnable, Callback and handleMessage call passes through
 * dispatchMessage. There any Throwable is caught and logged, so a failing message does not end the
 * looper thread and later messages still run.
 */
package com.calteno.open.foundation.utils.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * @description 带名字的 Handler；未指定 Looper 时运行在主线程。分发中的异常只记录日志，不会打断消息循环
 */
public class HandlerEx extends Handler {

    private final String name;

    public HandlerEx(String name) {
        this(name, Looper.getMainLooper());
    }

    public HandlerEx(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    public HandlerEx(String name, Looper looper, Handler.Callback callback) {
        super(looper, callback);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        try {
            // Because the catch is here, exceptions never reach Looper.loop(); the failure is
            // visible only in the log.
            super.dispatchMessage(msg);
        } catch (Throwable t) {
            Log.e("HandlerEx", "[" + name + "] dispatch failed", t);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "HandlerEx{" + name + "}";
    }
}
