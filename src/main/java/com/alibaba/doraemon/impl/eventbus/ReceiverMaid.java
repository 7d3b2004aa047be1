/*
 * Registers a proxy BroadcastReceiver for one activity and forwards broadcasts to a delegate while
 * that activity runs. The constructor only records state, and start then registers the proxy, with
 * LocalBroadcastManager or with the activity, and subscribes to lifecycle callbacks. After
 * onActivityStopped, onReceive keeps the latest broadcast per action, and onActivityResumed
 * delivers the kept ones. onActivityDestroyed unregisters the proxy, reports kept broadcasts as
 * cleared and drops the delegate. onReceive, resume and destroy lock the ReceiverMaid.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 广播消息的处理
 */
public class ReceiverMaid extends ActivityLifecycleCallbacksCompat {
    private static transient IpChange $ipChange;
    /**
     * This receiver is the one actually registered, and onActivityDestroyed unregisters this same
     * object.
     */
    private BroadcastReceiver mProxy;
    private BroadcastReceiver mDelegate;
    private Activity mActivity;
    
    private IntentFilter mFilter;
    /**
     * Kept broadcasts are keyed by action, with DEFAULT_ACTION for intents that have none, so a
     * newer broadcast replaces an older one with the same action: two arrivals of action A while
     * stopped leave only the second.
     */
    private HashMap<String, Broadcast> mToDeliverys = new HashMap<String, Broadcast>();
    private boolean mIsStoped = false;
    /**
     * Chooses LocalBroadcastManager over the activity's registerReceiver; the destroy path reads
     * this flag to unregister the same way.
     */
    private boolean mIsLocalReceiver;
    private static final String DEFAULT_ACTION = "default";
    
    LifecycleMonitor mLifecycleMonitor;

    public ReceiverMaid(Activity activity, BroadcastReceiver delegate, IntentFilter filter, boolean useLocalReceiver) {
        super();
        // A finishing activity leaves mActivity null, which makes start return without registering
        // anything.
        if (activity.isFinishing()) {
            return;
        }
        this.mActivity = activity;
        this.mDelegate = delegate;
        mIsLocalReceiver = useLocalReceiver;
        mProxy = new ReceiverProxy();
        this.mFilter = filter;
        
    }

    public class ReceiverProxy extends BroadcastReceiver {
        private static transient IpChange $ipChange;

        ReceiverProxy() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange, "21828")) {
                ipChange.ipc$dispatch("21828", new Object[]{this, context, intent});
                return;
            }
            // The delegate is null after destroy, so a broadcast still arriving is dropped before
            // any event is reported.
            if (mDelegate == null) {
                return;
            }
            // Tags the intent with the delegate's class name before any monitor sees it. The extra
            // stays on the intent, so kept broadcasts carry it too.
            intent.putExtra("com.alibaba.doraemon.RECEIVER", mDelegate.getClass().getName());
            // START is reported outside the lock for every forwarded broadcast, including those
            // that will be kept.
            EventButlerImpl.notifyThreadMonitor(intent, EventButlerImpl.EVENT_START);
            synchronized (ReceiverMaid.this) {
                // While the activity is stopped, keep the latest broadcast per action until it resumes
                if (mIsStoped) {
                    if (intent.getAction() != null) {
                        // The intent itself is kept, not a copy, together with the context it
                        // arrived with.
                        mToDeliverys.put(intent.getAction(), new Broadcast(context, intent));
                    } else {
                        mToDeliverys.put(DEFAULT_ACTION, new Broadcast(context, intent));
                    }
                } else {
                    EventButlerImpl.notifyThreadMonitor(intent, EventButlerImpl.EVENT_BEFORE);
                    mDelegate.onReceive(context, intent);
                    EventButlerImpl.notifyThreadMonitor(intent, EventButlerImpl.EVENT_AFTER);
                }
            }

        }
    }

    class Broadcast {
        public Broadcast(Context context, Intent intent) {
            super();
            this.mContext = context;
            this.mIntent = intent;
        }

        public Context mContext;
        public Intent mIntent;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange, "21972")) {
            ipChange.ipc$dispatch("21972", new Object[]{this, activity});
            return;
        }
		synchronized (this) {
			if (mActivity == activity) {
				// Unregisters the same way start registered. mActivity is still set at this point
				// and is cleared only afterwards.
				if (mIsLocalReceiver) {
					LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
							mProxy);
				} else {
					mActivity.unregisterReceiver(mProxy);
				}
				mDelegate = null;
				mActivity = null;
				// Each kept broadcast is reported as CLEAR and removed, so monitors can close the
				// START reported when it arrived.
				if (mToDeliverys != null) {
					if (mToDeliverys.size() > 0) {
						Iterator<Broadcast> itor = mToDeliverys.values()
								.iterator();
						while (itor.hasNext()) {
							Broadcast bd = itor.next();
							if (bd != null) {
								EventButlerImpl.notifyThreadMonitor(bd.mIntent, EventButlerImpl.EVENT_CLEAR);
							}
							itor.remove();
						}
					}
					mToDeliverys.clear();
				}
				mFilter = null;
				
				// mLifecycleMonitor is set only in start, and this null check picks the matching
				// source to unregister from.
				if (mLifecycleMonitor != null) {
					mLifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
				} else {
					DoraemonLog.outLogError("ReceiverMaid","ReceiverMaid onActivityDestroyed lifecycleMonitor is null !");
					if (Build.VERSION.SDK_INT >= 14) {
						activity.getApplication().unregisterActivityLifecycleCallbacks(mCallback);
					}

				}
			}

		}
    }

	@Override
	public void onActivityResumed(Activity activity) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "22043")) {
			ipChange.ipc$dispatch("22043", new Object[] { this, activity });
			return;
		}
		synchronized (this) {
			if (mActivity == activity) {
				mIsStoped = false;
				// Delivers kept broadcasts with their original context and intent, wrapped in
				// BEFORE and AFTER, removing each one after delivery. Order follows HashMap
				// iteration, not arrival.
				if (mToDeliverys != null && mToDeliverys.size() > 0) {
					Iterator<Broadcast> itor = mToDeliverys.values().iterator();
					while (itor.hasNext()) {
						Broadcast bd = itor.next();
						if (bd != null) {
							EventButlerImpl.notifyThreadMonitor(bd.mIntent,
									EventButlerImpl.EVENT_BEFORE);
							mDelegate.onReceive(bd.mContext, bd.mIntent);
							EventButlerImpl.notifyThreadMonitor(bd.mIntent,
									EventButlerImpl.EVENT_AFTER);
						}
						itor.remove();
					}
				}
			}
		}
	}

	/**
	 * Pausing does not hold broadcasts; only a stop does.
	 */
	@Override
	public void onActivityPaused(Activity activity) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "22033")) {
			ipChange.ipc$dispatch("22033", new Object[] { this, activity });
			return;
		}

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "22057")) {
			ipChange.ipc$dispatch("22057", new Object[] { this, activity,bundle });
		}

	}

	@Override
	public void onActivityStopped(Activity activity) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "22078")) {
			ipChange.ipc$dispatch("22078", new Object[] { this, activity });
			return;
		}
		// Only the tracked activity's stop switches onReceive to keeping broadcasts.
		if (mActivity == activity) {
			mIsStoped = true;
		}

	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "21958")) {
			ipChange.ipc$dispatch("21958", new Object[] { this, activity,bundle });
		}

	}

	@Override
	public void onActivityStarted(Activity activity) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "22068")) {
			ipChange.ipc$dispatch("22068", new Object[] { this, activity });
		}
	}

	public void start() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "22144")) {
			ipChange.ipc$dispatch("22144", new Object[] { this });
			return;
		}
		// mActivity is null when the activity was finishing at construction, and nothing is
		// registered then.
		if (mActivity == null) {
			return;
		}
		if (mIsLocalReceiver) {
			// A local registration receives only intents sent through LocalBroadcastManager within
			// this process.
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(mProxy, mFilter);
		} else {
			mActivity.registerReceiver(mProxy, mFilter);
		}

		// Lifecycle registration follows receiver registration, and the field set here decides
		// later which source onActivityDestroyed unregisters from.
		mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
		if (mLifecycleMonitor != null) {
			mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
		} else {
			DoraemonLog.outLogError("ReceiverMaid","ReceiverMaid onActivityDestroyed lifecycleMonitor is null !");
			// Without the LIFECYCLE artifact, falls back to the application's callbacks from API
			// 14 on, passing the inherited mCallback.
			if (Build.VERSION.SDK_INT >= 14) {
				mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
			}

		}

	}
}
