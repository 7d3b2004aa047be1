/*
 * A dynamic-proxy InvocationHandler that wraps an activity-manager object and forwards every call
 * to mDelegate after adding trace handling to two methods. On broadcastIntent it copies the
 * current thread's trace ID into the intent under the extra "com.alibaba.doraemon.TRACEID". On
 * registerReceiver it replaces the receiver dispatcher's handler with HandlerReceiverProxy, which
 * reads that extra back when the broadcast is delivered. Reflected fields are cached in statics on
 * first use and shared by all instances.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.impl.trace.TraceIdTransmitter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class IActivityManagerMaid implements InvocationHandler {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * The real object every proxied call is forwarded to; when it is null, every method except
     * equals returns null.
     */
    private Object mDelegate;

    public IActivityManagerMaid(Object delegate) {
        mDelegate = delegate;
    }

    private static final String TAG = "IActivityManagerMaind";

    /**
     * These are filled from the first matching objects seen and then reused for all later objects,
     * so get and set rely on those objects having the same classes.
     */
    private static Field sInnerReceiver_mDispatcher;
    private static Field sReceiverDispatcher_mActivityThread;
    private static Field sArgs_mCurIntent;

    /**
     * Stands in for the dispatcher's handler and acts when messages are sent into the queue, not
     * when they are handled.
     */
    public class HandlerReceiverProxy extends Handler {
        private static transient /* synthetic */ IpChange $ipChange;

        private Handler mRealHandler;

        public HandlerReceiverProxy(Handler handler, Looper looper) {
            super(looper);
            this.mRealHandler = handler;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "17909")) {
                return ((Boolean) ipChange.ipc$dispatch("17909", new Object[]{this, msg, Long.valueOf(uptimeMillis)})).booleanValue();
            }

            try {
                // The callback holds the delivered intent in a field named mCurIntent; its trace
                // ID is set on the current thread while TraceIdTransmitter.wrapRunnable wraps the
                // callback.
                Runnable mRunnable = msg.getCallback();
                if (null == sArgs_mCurIntent) {
                    sArgs_mCurIntent = mRunnable.getClass().getDeclaredField("mCurIntent");
                    sArgs_mCurIntent.setAccessible(true);
                }

                if (null != sArgs_mCurIntent) {
                    Intent intent = (Intent) sArgs_mCurIntent.get(mRunnable);
                    TraceId.setThreadTraceId(intent.getStringExtra("com.alibaba.doraemon.TRACEID"));
                }

                // With a real handler, the wrapped callback is posted to it; otherwise a new
                // message carrying the wrapped callback goes through this handler's own queue.
                if (null == mRealHandler) {
                    msg = Message.obtain(mRealHandler, TraceIdTransmitter.wrapRunnable(msg.getCallback()));
                    return super.sendMessageAtTime(msg, uptimeMillis);
                } else {
                    return mRealHandler.post(TraceIdTransmitter.wrapRunnable(msg.getCallback()));
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including both early returns, so the sending thread does not
                // keep the receiver's trace ID.
                TraceId.setThreadTraceId(null);
            }

            // Reached only after a reflection failure; the original message is sent unchanged.
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18079")) {
            return ipChange.ipc$dispatch("18079", new Object[]{this, proxy, method, args});
        }
        synchronized (this) {
            // This check comes before the null-delegate check so proxies still compare without a
            // delegate; the handlers are compared by identity because this class does not override
            // equals.
            if ("equals".equals(method.getName())) {
                // only return true when the proxy and the arg[0] are both the same proxy
                return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                        && Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0]));
            }
            if (null == mDelegate) {
                return null;
            }

            // For broadcastIntent, args[1] is the intent; the extra is added before forwarding so
            // it travels with the broadcast, and a null or empty ID adds nothing.
            if ("broadcastIntent".equals(method.getName())) {
                if (args[1] instanceof Intent) {
                    DoraemonLog.d(TAG, "args[1] is a intent !");
                    Intent intent = (Intent)args[1];
                    String traceId = TraceId.getThreadTraceId();
                    if (!TextUtils.isEmpty(traceId)) {
                        intent.putExtra("com.alibaba.doraemon.TRACEID", traceId);
                    }
                } else {
                    DoraemonLog.e(TAG, "args[1] is not a intent !");
                }
            } else if ("registerReceiver".equals(method.getName())) {
                // For registerReceiver, args[2] is the receiver; its mDispatcher weak reference
                // leads to the dispatcher, whose mActivityThread handler is wrapped in a
                // HandlerReceiverProxy on the main looper.
                try {
                    if (null == sInnerReceiver_mDispatcher) {
                        sInnerReceiver_mDispatcher = args[2].getClass().getDeclaredField("mDispatcher");
                        sInnerReceiver_mDispatcher.setAccessible(true);
                    }

                    if (null != sInnerReceiver_mDispatcher && null == sReceiverDispatcher_mActivityThread) {
                        if (null == args[2]) {
                            // do nothing
                        } else {
                            sReceiverDispatcher_mActivityThread = ((WeakReference)sInnerReceiver_mDispatcher.get(args[2])).get().getClass().getDeclaredField("mActivityThread");
                            sReceiverDispatcher_mActivityThread.setAccessible(true);

                        }
                    }

                    if (null != sInnerReceiver_mDispatcher && null != sReceiverDispatcher_mActivityThread) {
                        if (null == args[2]) {
                            // do nothing
                        } else {


                            Object mDispatcherObj = ((WeakReference) sInnerReceiver_mDispatcher.get(args[2])).get();

                            sReceiverDispatcher_mActivityThread.set(mDispatcherObj, new HandlerReceiverProxy((Handler) sReceiverDispatcher_mActivityThread.get(mDispatcherObj), Looper.getMainLooper()));
                        }
                    }
                } catch (Exception e) {
                    DoraemonLog.e("IActivityManagerMaid", "exception==>" + e.getMessage());
                }
            }

            try {
                return method.invoke(mDelegate, args);
            } catch (InvocationTargetException e) {
                // The delegate's own exception, e.g. a RemoteException, reaches the caller as is.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
}
