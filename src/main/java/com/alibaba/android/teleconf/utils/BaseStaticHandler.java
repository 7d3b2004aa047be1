/*
 * Handler that holds its target weakly and passes each message to handleStaticMsg only while the
 * target is still reachable. Messages arriving after the target is collected are dropped.
 */
package com.alibaba.android.teleconf.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseStaticHandler<T> extends Handler {
    private WeakReference<T> reference;

    public BaseStaticHandler(T reference) {
        this.reference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The target is read once per message; if it has been collected, the message is ignored
        // and no subclass code runs.
        T data = reference.get();
        if (data != null && msg != null) {
            handleStaticMsg(data, msg);
        }

    }

    public abstract void handleStaticMsg(T data, Message msg);
}
