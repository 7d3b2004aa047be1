/*
 * Delivers Handler messages to a target object held only through a weak reference, so a subclass
 * can act on the target without the handler keeping it alive.
 */
package com.alibaba.android.teleconf.refactor.util;

import android.os.Handler;
import android.os.Message;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;

public abstract class BaseStaticHandler<T> extends Handler {
    private static transient IpChange $ipChange;
    private WeakReference<T> reference;
    public abstract void handleStaticMsg(T t, Message msg);
    public BaseStaticHandler(T t){
        reference = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56141")) {
            change.ipc$dispatch("56141", new Object[]{this, msg});
        }else {
            super.handleMessage(msg);
            // get() returns null once the target has been garbage collected, and the message is
            // then dropped without calling handleStaticMsg.
            T t = reference.get();
            if (t != null && msg != null){
                handleStaticMsg(t,msg);
            }
        }
    }
}
