/*
 * Acts as the invocation handler behind a dynamic proxy: it forwards each proxied call to a
 * delegate object for as long as one Activity lives. After that activity stops, calls are stored
 * as Action entries and return null; they are replayed on the delegate when the same activity
 * resumes. Destroying the activity, cancel, or an unbindEventBulter call drops the delegate,
 * clears the queue and unregisters the lifecycle callbacks. It registers through the LIFECYCLE
 * artifact when available and otherwise directly with the Application. Shared state is guarded by
 * synchronizing on this instance.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.eventbus.CallbackUnbinder;
import com.alibaba.doraemon.eventbus.CancelableCallback;
import com.alibaba.doraemon.impl.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@TargetApi(14)
public class CallbackMaid extends ActivityLifecycleCallbacksCompat
        implements InvocationHandler, CancelableCallback {

    /**
     * Bound activity; stays null when the constructor bails out and is reset to null on unbinding.
     */
    private Activity mActivity;
    /**
     * Set when the bound activity stops and cleared on resume; while it is true, proxied calls are
     * queued rather than forwarded.
     */
    private boolean mIsStoped = false;
    private Object mDelegate;
    /**
     * Captured up front so the proxy's hashCode stays the same after the delegate has been
     * released.
     */
    private int mHashCode;
    /**
     * ActionKey keeps Object's identity equality, so every queued call gets its own entry; replay
     * follows HashMap iteration order, which need not match call order.
     */
    private Map<ActionKey, Action> mActions = new HashMap<ActionKey, Action>();
    private boolean mIsCanceled;
    LifecycleMonitor mLifecycleMonitor;

    /**
     * Acts only when the given activity is the bound one, so destroy events of other activities
     * are ignored; it undoes whichever registration the constructor made.
     */
    private void unbindCallback(Activity activity) {
        synchronized (CallbackMaid.this) {
            if (activity == mActivity) {
                mDelegate = null;
                mActivity = null;
                mActions.clear();
                if (mLifecycleMonitor != null) {
                    mLifecycleMonitor.unregisterActivityLifecycleCallbacks(CallbackMaid.this);
                } else {
                    DoraemonLog.outLogError("CallbackMaid", "CallbackMaid onActivityDestroyed lifecycleMonitor is null !");
                    // The fallback registration happens only on API 14 and above, so unregistering
                    // applies the same check.
                    if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        activity.getApplication().unregisterActivityLifecycleCallbacks(
                                mCallback);
                    }
                }
            }
        }
    }

    /**
     * With a null or finishing activity every field stays unset: later calls return null, hashCode
     * gives 0 and equals still compares handlers.
     */
    public CallbackMaid(Object delegate, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDelegate = delegate;
        mActivity = activity;
        if (delegate != null) {
            mHashCode = delegate.hashCode();
        }
        // Prefers the LIFECYCLE artifact and falls back to wrapping this object in an Application
        // lifecycle callback.
        mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (mLifecycleMonitor != null) {
            mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
        } else {
            DoraemonLog.outLogError("CallbackMaid", "CallbackMaid lifecycleMonitor is null !");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mCallback = new ActivityLifecycleCallbacksWrapper(this);
                mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
            }
        }
    }

    @Override
    public void cancel() {
        CommonUtils.throwExceptionNotMainThreadNoneRelease();
        // A second cancel returns at once; the first passes mActivity, which always matches, so
        // unbinding goes ahead.
        if (mIsCanceled) {
            return;
        }
        mIsCanceled = true;
        unbindCallback(mActivity);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        // Proxies are equal only when their invocation handlers are equal, and a non-proxy
        // argument gives false; this runs before the delegate check, so it still works after
        // unbinding.
        if ("equals".equals(methodName) && args != null && args.length > 0) {
            if (args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                InvocationHandler selfHandler = Proxy.getInvocationHandler(proxy);
                InvocationHandler otherHandler = Proxy.getInvocationHandler(args[0]);
                return selfHandler.equals(otherHandler);
            } else {
                return false;
            }
        }

        // Once unbound, hashCode keeps its captured value and every other call is a no-op that
        // returns null.
        if (mDelegate == null) {
            if ("hashCode".equals(methodName)) {
                return mHashCode;
            } else {
                return null;
            }
        }

        // A proxied unbindEventBulter call unbinds only when the delegate implements
        // CallbackUnbinder; otherwise it is forwarded like any other method.
        if (mDelegate instanceof CallbackUnbinder) {
            if ("unbindEventBulter".equals(methodName)) {
                unbindCallback(mActivity);
                return null;
            }
        }

        try {
            // hashCode and toString bypass the queue even while stopped; if one throws in release
            // mode, control falls through to the queue or a second forwarding attempt below.
            if ("hashCode".equals(methodName) || "toString".equals(methodName)) {
                return method.invoke(mDelegate, args);
            }
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()) {
                e.printStackTrace();
            } else {
                throw new RuntimeException(e);
            }
        }

        synchronized (CallbackMaid.this) {
            // A queued call returns null at once, and its real return value is discarded when it
            // is replayed.
            if (mIsStoped) {
                ActionKey actionKey = new ActionKey(method.toGenericString());
                Action action = new Action(method, args);
                mActions.put(actionKey, action);
                return null;
            }
        }
        try {
            // Method.invoke wraps exceptions thrown by the delegate in InvocationTargetException,
            // so outside release mode the RuntimeException's cause is that wrapper.
            return method.invoke(mDelegate, args);
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()) {
                e.printStackTrace();
                return null;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public boolean isCanceled() {
        return mIsCanceled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destruction of the bound activity releases the delegate and stops further lifecycle
        // tracking.
        unbindCallback(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Clears the stop flag, then replays queued calls; an entry is removed only after it succeeds,
     * so in release mode a failed call stays queued and is retried on the next resume.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (CallbackMaid.this) {
            if (activity == mActivity) {
                mIsStoped = false;
                if (mActions.size() != 0) {
                    Iterator<Action> iterator = mActions.values().iterator();
                    while (mDelegate != null && iterator.hasNext()) {
                        Action action = iterator.next();
                        try {
                            // On API 18 and above each replay is wrapped in a systrace section
                            // named class.method, and finally keeps begin and end paired even when
                            // invoke throws.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                try {
                                    //Trace tag
                                    Trace.beginSection(mDelegate.getClass().getName() + "." +
                                            action.mMethod.getName());

                                    action.mMethod.invoke(mDelegate, action.mArgs);
                                } finally {
                                    //Trace tag
                                    Trace.endSection();
                                }
                            } else {
                                action.mMethod.invoke(mDelegate, action.mArgs);
                            }
                            // A replayed call may unbind this maid and clear mActions on the same
                            // thread; returning here avoids removing through an iterator over the
                            // cleared map.
                            if (mDelegate == null) {
                                return;
                            }
                            iterator.remove();
                        } catch (Throwable e) {
                            if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()) {
                                e.printStackTrace();
                            } else {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the bound activity's stop turns on queuing.
        if (activity == mActivity) {
            mIsStoped = true;
        }
    }
}
