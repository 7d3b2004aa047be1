/*
 * Wraps a Handler.Callback in a Handler that follows one activity's lifecycle. The HandlerProxy
 * returned by toHandler reports each queued message to the event monitors. In handleMessage it
 * passes the message to the callback while the activity runs; after onActivityStopped it keeps a
 * copy per what value instead, and onActivityResumed replays those copies. onActivityDestroyed
 * drops the callback and the kept messages and unregisters from lifecycle callbacks, after which
 * arriving messages are ignored. handleMessage, resume and destroy all lock the HandlerMaid, so
 * live delivery, replay and clearing do not interleave.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 处理Handler消息
 */
public class HandlerMaid extends ActivityLifecycleCallbacksCompat {
    private static transient IpChange $ipChange;
    /**
     * This is the Handler given to the caller, and it stays null when the activity was already
     * finishing at construction.
     */
    private HandlerProxy mHandler;
    private Activity mActivity;
    private Handler.Callback mHDCallback;
    /**
     * Set by onActivityStopped and cleared by onActivityResumed; while it is true, handleMessage
     * stores messages instead of delivering them.
     */
    private boolean mIsStoped = false;
    /**
     * Keyed by msg.what, so a later message with the same what replaces an earlier one: sending
     * what 5 twice while stopped leaves only the second copy. Replay follows HashMap iteration
     * order, not send order.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Message> mMessages = new HashMap<Integer, Message>();
    /**
     * Comes from the LIFECYCLE artifact; when it is null, the constructor falls back to the
     * application's own lifecycle callbacks.
     */
    private LifecycleMonitor mLifecycleMonitor;

    public HandlerMaid(Activity activity, Handler.Callback hdCallback, Looper looper) {
        super();
        // A finishing activity gets no handler and no lifecycle registration, so every field keeps
        // its default.
        if (activity.isFinishing()) {
            return;
        }
        this.mActivity = activity;
        this.mHDCallback = hdCallback;
        // A null looper uses the no-argument Handler constructor, which binds to the calling
        // thread's looper.
        if (looper == null) {
            mHandler = new HandlerProxy();
        } else {
            mHandler = new HandlerProxy(looper);
        }
        mLifecycleMonitor =(LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // onActivityDestroyed checks this same field to pick the matching source to unregister
        // from.
        if(mLifecycleMonitor != null) {
            mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
        }else {
            DoraemonLog.outLogError("HandlerMaid", "HandlerMaid lifecycleMonitor is null !");
        	// Application.registerActivityLifecycleCallbacks exists only from API 14. Below that,
        	// no lifecycle events arrive, mIsStoped stays false, and messages are delivered
        	// directly.
        	if(Build.VERSION.SDK_INT >= 14) { 	
        		mCallback = new ActivityLifecycleCallbacksWrapper(this);    
        		mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
        	}
        }
    }


    @SuppressLint("HandlerLeak")
    public class HandlerProxy extends Handler {
        private static transient IpChange $ipChange;

        public HandlerProxy() {
            super();
        }

        public HandlerProxy(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange, "21466")) {
                ipChange.ipc$dispatch("21466", new Object[]{this, msg});
                return;
            }
            // Locks the outer HandlerMaid, the same monitor used by resume and destroy, so no
            // message is stored while kept ones are being replayed or cleared.
            synchronized (HandlerMaid.this) {
                // The callback is null after onActivityDestroyed, so late messages are dropped
                // with no BEFORE or AFTER event.
                if (mHDCallback == null) {
                    return;
                }
                // While the activity is stopped, keep the latest message per "what" until it resumes
                if (mIsStoped) {
                    // Message.obtain takes a copy because the looper recycles the original once
                    // handleMessage returns.
                    mMessages.put(msg.what, Message.obtain(msg));
                } else {
                    EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_BEFORE);
                    // android.os.Trace needs API 18, so older devices call the callback without a
                    // trace section; the section is named after the callback's class.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    	try {
                    		// The finally block ends the section even if the callback throws; in
                    		// that case AFTER is not reported.
                    		Trace.beginSection(mHDCallback.getClass().getName());
                    		mHDCallback.handleMessage(msg);
                    	} finally {
                    		Trace.endSection();
                    	}
                    }else {
                    	mHDCallback.handleMessage(msg);
                    }
                    EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_AFTER);
                }
            }
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21480")) {
                return (Boolean) ipChange.ipc$dispatch("21480", new Object[]{this, msg, Long.valueOf(uptimeMillis)});
            }
            // sendMessage, sendMessageDelayed and the post methods all reach this method, so START
            // is reported once per queued message, before the activity state is known.
            EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_START);
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }


    public Handler toHandler() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21809")) {
            return (Handler) ipChange.ipc$dispatch("21809", new Object[]{this});
        }
        return mHandler;
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21582")) {
            ipChange.ipc$dispatch("21582", new Object[]{this, activity});
            return;
        }
        synchronized (this) {
            // Only the activity this maid was built for triggers cleanup; events for other
            // activities are ignored.
            if (activity == mActivity) {
                mHDCallback = null;
                mActivity = null;
                // Each kept message is reported as CLEAR and removed, so monitors can close the
                // START they saw when it was sent.
                if (mMessages.size() != 0) {
                    Iterator<Message> itor = mMessages.values().iterator();
                    while (itor.hasNext()) {
                        EventButlerImpl.notifyThreadMonitor(itor.next(), EventButlerImpl.EVENT_CLEAR);
                        itor.remove();
                    }
                }
                mMessages.clear();
                // Unregisters from whichever source the constructor registered with, using the
                // same null check.
                if(mLifecycleMonitor != null) {
                    mLifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                }else {
                    DoraemonLog.outLogError("HandlerMaid", "HandlerMaid onActivityDestroyed lifecycleMonitor is null !");
                	if(Build.VERSION.SDK_INT >= 14) { 	
                		activity.getApplication().unregisterActivityLifecycleCallbacks(mCallback);
                	}
                }
            }
        }
        
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21654")) {
            ipChange.ipc$dispatch("21654", new Object[]{this, activity});
            return;
        }
        synchronized (this) {
            if (activity == mActivity) {
                mIsStoped = false;
                // Replays each kept message through the callback with the same BEFORE and AFTER
                // events as live delivery, then removes it: with what 1 and what 2 kept, both are
                // handled and the map ends empty.
                if (mMessages.size() != 0) {

                    Iterator<Message> itor = mMessages.values().iterator();
                    while (itor.hasNext()) {
                        Message msg = itor.next();
                        EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_BEFORE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                // Names the trace section after the handler class and what, e.g.
                                // HandlerMaid$HandlerProxy/7, or after the Runnable's class when
                                // the message carries one.
                                String fname = mHandler.getClass().getName() + "/" + msg.what;
                                if (msg.getCallback() != null) {
                                    fname = msg.getCallback().getClass().getName();
                                }
                                Trace.beginSection(fname);
                                mHDCallback.handleMessage(msg);
                            } finally {
                                Trace.endSection();
                            }
                        } else {
                            mHDCallback.handleMessage(msg);
                        }
                        EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_AFTER);
                        // Removal follows handling, so if the callback throws, this message and
                        // any not yet replayed stay kept.
                        itor.remove();
                    }
                }
            }
        }
    }

    /**
     * Pausing alone does not hold messages; only a stop does.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21599")) {
            ipChange.ipc$dispatch("21599", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21665")) {
            ipChange.ipc$dispatch("21665", new Object[]{this, activity, outState});
        }
    }

    
    @Override
    public void onActivityStopped(Activity activity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21701")) {
            ipChange.ipc$dispatch("21701", new Object[]{this, activity});
            return;
        }
        // Only the tracked activity's stop switches the handler to holding mode for the messages
        // that follow.
        if (activity == mActivity) {
            mIsStoped = true;
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21508")) {
            ipChange.ipc$dispatch("21508", new Object[]{this, activity, bundle});
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21673")) {
            ipChange.ipc$dispatch("21673", new Object[]{this, activity});
        }
    }

}
