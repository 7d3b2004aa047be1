/*
 * Gates app startup on the user's agreement to the terms of service by listening to every
 * activity's lifecycle. Each created activity is held weakly in a static list, guarded by its own
 * lock, so exit() can finish them all; destroyed or cleared entries are pruned. When an entry
 * activity is created and the dialog is due, the privacy dialog is shown once PermissionGate's
 * pre-init latch reaches zero, and its result counts down the permission gate latch and stores
 * agreement. Start/stop counting gives foreground or background status, and the first drop to
 * background after the dialog was armed kills the process if the user has not agreed.
 */
package com.mpaas.privacypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.common.logging.api.utils.PrivacyResultCallback;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.app.ui.ActivityResponsable;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PPLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "PermissionGateLifeCycle";
    /**
     * Static, so it is shared by all instances; weak references keep finished activities
     * collectable, and every access synchronizes on the list itself.
     */
    private static final List<WeakReference<Activity>> sWeakActivities = new ArrayList<>();

    /**
     * Only activities whose class name is in this set can trigger the terms-of-service check.
     */
    static final HashSet<String> ENTRY_ACTIVITY_NAMES = new HashSet<String>(2);

    static {
        ENTRY_ACTIVITY_NAMES.add("com.alipay.mobile.quinox.LauncherActivity");
    }

    static final int STATUS_STARTUP = 0;
    static final int STATUS_BACKGROUND = 1;
    static final int STATUS_FOREGROUND = 2;

    /**
     * Stays STATUS_STARTUP until the first resume; afterwards it flips between foreground on any
     * resume and background when the started count falls to zero.
     */
    private int mStatus = STATUS_STARTUP;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so zero means no activity is
     * started.
     */
    private int mActiveActivityCount = 0;

    /**
     * Non-null only after the dialog was shown from an entry activity; the background check
     * consumes it and resets it to null, so it runs once per arming.
     */
    private KillSelfOnBackground mKillSelfOnBackground = null;

    public PPLifeCycle() {
    }

    /**
     * Holds the list lock so create and destroy callbacks cannot change the list mid-iteration;
     * already-collected references are skipped and the list is left empty.
     */
    public static void exit() {
        synchronized (sWeakActivities) {
            for (WeakReference<Activity> ref : sWeakActivities) {
                Activity activity = ref.get();
                if (null != activity) {
                    TraceLogger.e(TAG, activity + ".finish()");
                    activity.finish();
                }
            }
            sWeakActivities.clear();
        }
    }

    /**
     * Sends the task to the back, waits 500 ms, finishes all tracked activities and then kills the
     * process; an interrupted sleep or a failing kill call is logged and never thrown to the
     * caller.
     */
    static void exitApp(final Activity activity) {
        TraceLogger.i(TAG, "exitApp", new Throwable("stack"));
        activity.moveTaskToBack(true);

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            new StringBuilder("InterruptedException = ").append(e.getMessage());
            Log.e(TAG, "stack", e);
        }

        exit();
        try {
            CleanUtil.killSelfNoRestart(activity);

            CleanUtil.killSelf();
        } catch (Throwable t) {
            TraceLogger.e(TAG, "fail suicide", t);
        }
    }

    // 当Activity onCreated的时候调用
    private void showTermOfServiceDialog(final Activity activity) {

        final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        final CountDownLatch preInitCountDownLatch = PermissionGate.getInstance().getPreInitCountDownLatch();
        // A zero count means pre-init is finished, so the dialog is shown at once on the calling
        // thread.
        if(0 == preInitCountDownLatch.getCount()) {
            TraceLogger.d(TAG, "preInitCountDownLatch is 0, show TOS directly");
            showTermsOfServiceImpl(activity);
        } else {
            TraceLogger.d(TAG, "preInitCountDownLatch > 0, wait to show TOS");
            // Otherwise the wait runs on a background executor so the UI thread is not blocked;
            // the weak reference lets the activity be collected meanwhile, in which case nothing
            // is shown.
            AsyncTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TraceLogger.i(TAG, "tos.mPreInit.await() start.");
                        // 等待最小化初始化完成
                        preInitCountDownLatch.await();
                        TraceLogger.i(TAG, "tos.mPreInit.await() end.");
                        Activity activity = weakReference.get();
                        if (null != activity) {
                            // The dialog must be shown on the UI thread, so the waiting thread
                            // posts it back to the activity.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTermsOfServiceImpl(activity);
                                }
                            });
                        } else {
                            TraceLogger.e(TAG, "activity recycled ?");
                        }
                    } catch (Throwable t) {
                        TraceLogger.e(TAG, "fail wait pre init latch", t);
                    }
                }
            }, "showTermsOfService");
        }
    }

    private void showTermsOfServiceImpl(Activity activity) {
        TraceLogger.d(TAG, "showTermsOfServiceImpl: " + activity);
        // Both startup-safeguard pending flags are cleared before the dialog appears.
        StartupSafeguard.getInstance().setStartupPending(false);
        StartupSafeguard.getInstance().setInternalPreparePending(false);

        PrivacyUtil.getPrivacyListener().showPrivacy(activity, new PrivacyResultCallback() {
            @Override
            public void onResult(boolean agreed) {
                TraceLogger.d(TAG, "onResult: agreed TOS = " + agreed);
                // The latch is counted down whether or not the user agreed, so its waiters always
                // proceed; only agreement is persisted and announced.
                PermissionGate.getInstance().getPermissionGateCountDownLatch().countDown();
                if (agreed) {
                    PrivacyUtil.setAgreed(ContextHolder.getContext(), true);
                    // 通知等待线程处理
                    PermissionGate.getInstance().notifyPrivacyAgreed();
                }
            }
        });
    }

    /**
     * Returns one of the STATUS_ constants.
     */
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String className = activity.getClass().getName();
        TraceLogger.d(TAG, "onActivityCreated(" + className + ")");
        synchronized (sWeakActivities) {
            // Every activity is tracked, whatever its type, so exit() can finish it.
            sWeakActivities.add(new WeakReference<Activity>(activity));
        }
        // ActivityResponsable activities open the permission gate directly; because the entry
        // check is in the else branch, such an activity never shows the dialog.
        if (activity instanceof ActivityResponsable) {
            // 0. ActivityResponsable onCreated, 开始执行
            PermissionGate.getInstance().getPermissionGateCountDownLatch().countDown();
            TraceLogger.i(TAG, "0.mPermissionGate.countDown()");
        } else if (ENTRY_ACTIVITY_NAMES.contains(className)) {
            if(CommonbizPrivacyUtil.shouldShowTermsOfServiceDialog(activity)) {
                // 显示TermOfService
                TraceLogger.d(TAG, "onCreated, show TOS dialog");
                showTermOfServiceDialog(activity);
                // 如果用户没有同意，需要退出后台的时候，杀死进程
                mKillSelfOnBackground = new KillSelfOnBackground(activity.getApplicationContext());
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TraceLogger.d(TAG, "onActivityDestroyed(" + activity.getClass().getName() + ")");
        synchronized (sWeakActivities) {
            // Drop the destroyed activity and any cleared references
            Iterator<WeakReference<Activity>> iterator = sWeakActivities.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> ref = iterator.next();
                Activity activityX = ref.get();
                // Cleared references are dropped too, so stale entries do not pile up.
                if (activityX == null || activityX == activity) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TraceLogger.v(TAG, "onActivityPaused(" + activity.getClass().getName() + ")");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TraceLogger.v(TAG, "onActivityResumed(" + activity.getClass().getName() + ")");
        mStatus = STATUS_FOREGROUND;
        TraceLogger.v(TAG, "mStatus = STATUS_FOREGROUND(" + STATUS_FOREGROUND + ")");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        TraceLogger.v(TAG, "onActivitySaveInstanceState(" + activity.getClass().getName() + ")");

    }

    @Override
    public void onActivityStarted(Activity activity) {
        String className = activity.getClass().getName();
        mActiveActivityCount++;
        TraceLogger.v(TAG, "onActivityStarted(" + className + ") mActiveActivityCount=" + mActiveActivityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String className = activity.getClass().getName();
        mActiveActivityCount--;
        // Example: A starts (1), B starts (2), A stops (1), B stops (0); only that last stop marks
        // background and runs the kill check.
        if (mActiveActivityCount == 0) {
            mStatus = STATUS_BACKGROUND;
            TraceLogger.v(TAG, "mStatus = STATUS_BACKGROUND(" + STATUS_BACKGROUND + ")");

            if(null != mKillSelfOnBackground) {
                mKillSelfOnBackground.killSelfIfNeeded(activity);
                mKillSelfOnBackground = null;
            }
        }
        TraceLogger.v(TAG, "onActivityStopped(" + className + ")"
                + ", mActiveActivityCount=" + mActiveActivityCount
                + ", mStatus=" + mStatus);
    }

    static class KillSelfOnBackground {
        private final Context mContext;
        KillSelfOnBackground(Context context) {
            this.mContext = context;
        }

        /**
         * Reads stored agreement through the application context captured at arming; without
         * agreement the process exits via the activity being stopped.
         */
        void killSelfIfNeeded(Activity activity) {
            if (PrivacyUtil.isUserAgreed(mContext)) {
                TraceLogger.d(TAG, "agreed terms of service, ok");
            } else {
                TraceLogger.d(TAG, "kill self on background");
                PPLifeCycle.exitApp(activity);
            }
        }

    }

}
