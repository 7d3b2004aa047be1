/*
 * Wraps another Handler so that every dispatched message runs inside a try/catch. dispatchMessage
 * runs the normal Handler dispatch and prints any Throwable instead of letting it propagate.
 * handleMessage forwards to the wrapped handler.
 */
package com.alibaba.android.dingtalkbase.hooktoast;

import android.os.Handler;
import android.os.Message;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SafeHandlerWrapper extends Handler {
    private static transient IpChange $ipChange;

    /**
     * May be null; in that case messages that have no callback are dropped.
     */
    private final Handler wrappedHandler;

    /**
     * Uses Handler's no-argument constructor, which binds the wrapper to the calling thread's
     * Looper.
     */
    public SafeHandlerWrapper(Handler handler) {
        this.wrappedHandler = handler;
    }

    @Override
    public void dispatchMessage(Message msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34893")) {
            ipChange.ipc$dispatch("34893",new Object[]{this,msg});
            return;
        }
        try {
            // Runs the message's callback if it has one; otherwise it runs handleMessage below,
            // which reaches the wrapped handler.
            super.dispatchMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34900")) {
            ipChange.ipc$dispatch("34900", new Object[]{this, msg});
        } else if (this.wrappedHandler != null) {
            this.wrappedHandler.handleMessage(msg);
        }
    }
}
