/*
 * Installs trace-ID hooks into the LocalBroadcastManager singleton by reflection: its
 * pending-broadcast list is replaced with a PendingBroadcastsList and its handler with a
 * HandlerProxy that wraps the original handler. Broadcasts queued afterwards get the sender
 * thread's trace ID in their intents. After the handler processes the pending-broadcast message,
 * the proxy releases that ID. intercept is the public entry point and needs only a Context to
 * reach the singleton.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.utils.ReflectUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class BroadcastIntercept {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Unless a replacement is registered on $ipChange, this forwards to
     * injectLocalBroadcastHandler; with a replacement the call is handed to it and nothing is
     * installed here.
     */
    public static void intercept(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17894")) {
            ipChange.ipc$dispatch("17894", new Object[]{context});
        } else {
            injectLocalBroadcastHandler(context);
        }
    }

    private static final String TAG = "BroadcastIntercept";

    private static void injectLocalBroadcastHandler(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17815")) {
            ipChange.ipc$dispatch("17815", new Object[]{context});
            return;
        }
        try {
            // Existing entries are copied into the new list before the swap so broadcasts queued
            // earlier are kept; entries added later go through PendingBroadcastsList.add and are
            // tagged there.
            ArrayList mPendingBroadcasts = (ArrayList) ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts");
            ArrayList newPendingBroadcasts = new PendingBroadcastsList();
            newPendingBroadcasts.addAll(mPendingBroadcasts);

            ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts", newPendingBroadcasts);
            // The proxy is built on the original handler's looper, so messages still run on the
            // same thread and reach the original handler through dispatchMessage.
            Handler mHandler = (Handler) ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context), "mHandler");

            HandlerProxy proxy = new HandlerProxy(mHandler);
            ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mHandler", proxy);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the place of the manager's handler field and forwards every message to the wrapped
     * handler, then resets trace state after a pending-broadcast run.
     */
    public static class HandlerProxy extends Handler {
        private static transient /* synthetic */ IpChange $ipChange;

        /**
         * Only messages whose what equals this value trigger the trace cleanup in handleMessage.
         */
        static final int MSG_EXEC_PENDING_BROADCASTS = 1;

        private Handler mRealHandler;

        public HandlerProxy(Handler handler) {
            super(handler.getLooper());
            this.mRealHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "17757")) {
                ipChange.ipc$dispatch("17757", new Object[]{this, msg});
                return;
            }

            synchronized (this) {
                if (null != mRealHandler) {
                    // Outside debug mode, exceptions from the real handler are printed and dropped
                    // so a failing receiver cannot break the looper; in debug mode they propagate.
                    if (Doraemon.MODE_DEBUG != Doraemon.getRunningMode()) {
                        try {
                            mRealHandler.dispatchMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mRealHandler.dispatchMessage(msg);
                    }

                    // During dispatch, ReceiversList.get may have set the thread trace ID; this
                    // pairs with the increment in PendingBroadcastsList.add and clears the ID so
                    // it does not carry into later messages on this looper.
                    if (msg.what == MSG_EXEC_PENDING_BROADCASTS) {
                        String traceId = TraceId.getThreadTraceId();
                        if (!TextUtils.isEmpty(traceId)) {
                            TraceId.getTraceIdRef(traceId, "h").decTransferRef();
                            TraceId.setThreadTraceId(null);
                        }
                    }
                }
            }
        }
    }
}
