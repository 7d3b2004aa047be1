/*
 * Decides when a requested float window really appears and when it goes away. show() stores the
 * request as pendingShowObject on the main looper and schedules showRunnable 1000 ms later.
 * showRunnable checks the foreground activity, orientation, sign-in, the activity's meta-data, the
 * request's own delegate and the overlay permission, then hands the request to
 * FloatWindowShowManager.replaceAndShow. Activity and app lifecycle callbacks, registered once
 * when the singleton is built, keep foregroundActivity current, reschedule a waiting request on
 * resume and hide the shown window on background or in activities that opt out. hide() and
 * hideCurrentFloatView() drop the pending request, the shown one, or both.
 */
package com.alibaba.android.dingtalkbase.floatwindow;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.auth.AuthService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FloatWindowManager {
    /**
     * Assigned outside this class. When AndroidInstantRuntime.support accepts a method's key, the
     * call goes to ipc$dispatch, and methods that return after that dispatch skip their own body.
     */
    private static transient IpChange $ipChange;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FloatWindowManager instance;

    /**
     * User preference holding the time the permission dialog was last shown;
     * showApplyPermissionDialog compares it with the current time.
     */
    private final String lastPermissionTipTimeKey = "pref_last_time_show_apply_system_alert_confirm";
    /**
     * Activity meta-data key; any value other than 1 makes isNotificationEnabled return false for
     * that activity.
     */
    private final String notificationEnabledMetaKey = "com.alibaba-inc.ding.notification.enabled";
    /**
     * Request last handed to replaceAndShow, set before its view is actually added; cleared
     * whenever this class hides it, so a resume can tell an already shown request from a waiting
     * one.
     */
    private FloatWindowShowObject showingObject;
    /**
     * Latest accepted request. show() and hide() write it only inside runnables posted to the main
     * looper, and a successful show does not clear it.
     */
    private FloatWindowShowObject pendingShowObject;
    /**
     * Set on resume and cleared on pause, so showRunnable only proceeds while some activity is
     * resumed.
     */
    private Activity foregroundActivity;
    /**
     * Cached dialog builder, valid only together with permissionDialogActivity; both are cleared
     * when that activity is destroyed.
     */
    private DDAppCompatAlertDialog.Builder permissionDialog;
    private Activity permissionDialogActivity;

    private APPStateListener appStateListener = new APPStateListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onEnterForeground() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33333")) {
                ipChange.ipc$dispatch("33333", new Object[]{this});
            }
        }

        @Override
        public void onEnterBackground() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33324")) {
                ipChange.ipc$dispatch("33324", new Object[]{this});
                return;
            }
            // The pending request is kept, so after returning to foreground the next
            // onActivityResumed sees pending != showing (null) and schedules it again.
            FloatWindowShowManager.getInstance().hideCurrentView();
            showingObject = null;
        }
    };

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private static transient IpChange $ipChange;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33348")) {
                ipChange.ipc$dispatch("33348", new Object[]{this, activity, savedInstanceState});
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33378")) {
                ipChange.ipc$dispatch("33378", new Object[]{this, activity});
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33363")) {
                ipChange.ipc$dispatch("33363", new Object[]{this, activity});
                return;
            }
            foregroundActivity = activity;
            if (foregroundActivity == null) {
                return;
            }
            // The schedule is removed before posting, so repeated resumes keep only one
            // showRunnable queued, each time with a fresh 1000 ms delay.
            if (isNotificationEnabled(foregroundActivity)) {
                if (pendingShowObject != null && pendingShowObject != showingObject) {
                    MainLooperHandler.instance().removeCallbacks(showRunnable);
                    MainLooperHandler.instance().postDelayed(showRunnable, 1000);
                }
            } else {
                // The activity opted out: hide what is shown but keep the pending request, so
                // resuming an activity that allows float windows brings it back.
                if (showingObject != null) {
                    FloatWindowShowManager.getInstance().hideCurrentView();
                    showingObject = null;
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33359")) {
                ipChange.ipc$dispatch("33359", new Object[]{this, activity});
                return;
            }
            // A showRunnable that fires between this pause and the next resume returns early; that
            // resume reschedules it.
            foregroundActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33407")) {
                ipChange.ipc$dispatch("33407", new Object[]{this, activity});
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33371")) {
                ipChange.ipc$dispatch("33371", new Object[]{this, activity, outState});
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33352")) {
                ipChange.ipc$dispatch("33352", new Object[]{this, activity});
                return;
            }
            // Only the builder created for this very activity is dropped; a builder for another
            // live activity is kept.
            if (activity == permissionDialogActivity) {
                permissionDialog = null;
                permissionDialogActivity = null;
            }
        }
    };

    /**
     * Runs the checks in order and stops at the first one that fails, leaving pendingShowObject in
     * place so a later resume or show() can try again. Only when every check passes is the request
     * shown and recorded as showingObject.
     */
    private Runnable showRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33453")) {
                ipChange.ipc$dispatch("33453", new Object[]{this});
                return;
            }
            if (pendingShowObject == null || pendingShowObject.getFloatView() == null) {
                return;
            }

            if (foregroundActivity == null) {
                // 主线程走到这里需要等待下次activityResumed回调了
                return;
            }
            if (foregroundActivity.getResources() != null
                    && foregroundActivity.getResources().getConfiguration() != null
                    && foregroundActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 如果页面是横屏，不要展示浮窗
                return;
            }

            // No positive open id from AuthService means the request waits.
            if (AuthService.getInstance().getOpenId() <= 0) {
                return;
            }

            if (!isNotificationEnabled(foregroundActivity)) {
                return;
            }

            // 如果存在一个FWShowDelegate，询问是否允许展示
            if (pendingShowObject.getShowDelegate() != null) {
                if (!pendingShowObject.getShowDelegate().shouldShow()) {
                    return;
                }
            }

            // 需要授权：真实展示浮窗前检查一下权限，引导提示用户授权
            if (FloatWindowUtil.needApplyPermission()) {
                showApplyPermissionDialog(foregroundActivity);
                return;
            }

            // 上面条件都通过了，那么真实走到展示逻辑
            StatisticUtil.recordClickNoPage("floatwindow_real_show");
            // replaceAndShow hides any current view first; the new view is added later on the main
            // looper, but showingObject is updated right away.
            FloatWindowShowManager.getInstance().replaceAndShow(pendingShowObject);
            showingObject = pendingShowObject;
        }
    };

    /**
     * Runs once, through getInstance. Reading the top activity here covers the case where the
     * current activity resumed before these callbacks were registered.
     */
    private FloatWindowManager() {
        DingtalkBase.getInstance().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).registerAppStateListener(appStateListener);
        //如果浮窗初始化在onActivityResumed之后，就看不到了，因此在Manager创建时记录一次topActivity
         Activity topActivity = ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).getForegroundTopActivity();
        if (topActivity != null) {
            foregroundActivity = topActivity;
        }

    }

    /**
     * Double-checked locking: the unsynchronized null check avoids taking the lock once the
     * instance exists.
     */
    public static FloatWindowManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33646")) {
            return (FloatWindowManager) ipChange.ipc$dispatch("33646", new Object[0]);
        }
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * 当前页面的meta-data是否允许展示浮窗
     */
    private boolean isNotificationEnabled(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33503")) {
            return (boolean) ipChange.ipc$dispatch("33503", new Object[]{this, activity});
        }
        // Example: an activity with no meta-data, or whose lookup throws NameNotFoundException,
        // keeps 1 and returns true; a meta-data value of 0 returns false.
        int enabled = 1; // 通知栏是否开启默认为1，设置为0的话则浮窗不展示
        try {
            ActivityInfo activityInfo = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo != null && activityInfo.metaData != null) {
                enabled = activityInfo.metaData.getInt(notificationEnabledMetaKey, 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return enabled == 1;
    }

    /**
     * Shows nothing when the activity is null or inactive, when the cached dialog is already
     * showing, or when less than 24 hours have passed since the stored time.
     */
    private void showApplyPermissionDialog(final Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33717")) {
            ipChange.ipc$dispatch("33717", new Object[]{this, activity});
            return;
        }
        if (activity != null && AndTools.isActivityActive(activity)) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                return;
            }

            // 上次弹dialog不足一天了，跳过展示
            long currentTime = AndTools.getLwpOrSystemTime();
            // Example: last shown at time T, called again at T+23h, returns; called at T+25h,
            // stores T+25h and shows. The stored default 0 lets the first call through. The time
            // is saved before the dialog is built or shown.
            if (currentTime - PreferenceUtils.getUserLong(lastPermissionTipTimeKey, 0) < 24 * 60 * 60 * 1000) {
                return;
            } else {
                PreferenceUtils.setUserLong(lastPermissionTipTimeKey, currentTime);
            }

            // The builder is reused only for the activity it was built with, and that same
            // activity is passed to gotoPermissionPage.
            if (permissionDialog == null || permissionDialogActivity != activity) {
                permissionDialog = new DDAppCompatAlertDialog.Builder(activity);
                permissionDialogActivity = activity;
                permissionDialog
                        .setCancelable(true)
                        .setTitle("")
                        .setMessage(R.string.dt_system_alert_permission_none_tip)
                        .setPositiveButton(R.string.dt_system_alert_permission_apply, new DialogInterface.OnClickListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "33488")) {
                                    ipChange.ipc$dispatch("33488", new Object[]{this, dialog, which});
                                    return;
                                }
                                // Opens the permission page for SYSTEM_ALERT_WINDOW using the
                                // activity captured when this builder was made.
                                PermissionCompat.gotoPermissionPage(activity, Manifest.permission.SYSTEM_ALERT_WINDOW);
                            }
                        })
                        .setNegativeButton(R.string.dt_system_alert_permission_ignore, null);
            }
            permissionDialog.show();
        }
    }


    /**
     * Ignores null requests and requests without a display object. The statistic is recorded on
     * the calling thread, and the pending swap happens on the main looper. Each call replaces the
     * pending request and restarts the 1000 ms timer, so only the last of several quick calls is
     * shown. Example: show(A) at 0 ms and show(B) at 500 ms lead to one showRunnable near 1500 ms,
     * which uses B.
     */
    public void show(final FloatWindowShowObject showDelegate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33694")) {
            ipChange.ipc$dispatch("33694", new Object[]{this, showDelegate});
            return;
        }
        if (showDelegate == null || showDelegate.getDisplayAsyncObject() == null) {
            return;
        }

        StatisticUtil.recordClickNoPage("floatwindow_called_show");
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "33468")) {
                    ipChange.ipc$dispatch("33468", new Object[]{this});
                    return;
                }
                // 这里需要切换到mainThread来直接操作pending的变量
                pendingShowObject = showDelegate;
                MainLooperHandler.instance().removeCallbacks(showRunnable);
                MainLooperHandler.instance().postDelayed(showRunnable, 1000);
            }
        });
    }

    /**
     * Cancels by matching both type and tag. A null tag returns at once, so it never matches
     * objects whose tag is null.
     */
    public void hide(final int type, final String tag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33671")) {
            ipChange.ipc$dispatch("33671", new Object[]{this, type, tag});
            return;
        }
        if (tag == null) {
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "33476")) {
                    ipChange.ipc$dispatch("33476", new Object[]{this});
                    return;
                }
                // The pending and the shown object are checked separately, so one call can cancel
                // both when both match.
                if (pendingShowObject != null
                        && pendingShowObject.getType() == type
                        && TextUtils.equals(pendingShowObject.getTag(), tag)) {
                    StatisticUtil.recordClickNoPage("floatwindow_to_show_been_canceled");
                    MainLooperHandler.instance().removeCallbacks(showRunnable);
                    pendingShowObject = null;
                }
                if (showingObject != null
                        && showingObject.getType() == type
                        && TextUtils.equals(showingObject.getTag(), tag)) {
                    StatisticUtil.recordClickNoPage("floatwindow_showing_been_canceled");
                    FloatWindowShowManager.getInstance().hideCurrentView();
                    showingObject = null;
                }
            }
        });
    }

    /**
     * 隐藏当前展示的窗口
     */
    protected void hideCurrentFloatView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33678")) {
            ipChange.ipc$dispatch("33678", new Object[]{this});
            return;
        }
        if (pendingShowObject != null) {
            MainLooperHandler.instance().removeCallbacks(showRunnable);
            pendingShowObject = null;
        }
        if (showingObject != null) {
            FloatWindowShowManager.getInstance().hideCurrentView();
            showingObject = null;
        }
    }

    /**
     * 浮窗是否能展示
     */
    public boolean isFloatEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33686")) {
            return (boolean) ipChange.ipc$dispatch("33686", new Object[]{this});
        }
        // False once FloatWindowShowManager has recorded a failed add or remove under
        // pref_key_has_float_window_failed; nothing shown here resets that flag.
        return !FloatWindowUtil.needApplyPermission()
                && !PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "pref_key_has_float_window_failed");
    }
}
