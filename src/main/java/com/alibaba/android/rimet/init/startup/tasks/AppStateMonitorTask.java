/*
 * Tracks whether the app is in front and guards activities when they resume. runTask registers,
 * only once, a receiver for screen-off and close-system-dialogs broadcasts plus activity lifecycle
 * callbacks, and init messages 10 and 14 also flip the shared appFront flag. setAppBack stamps
 * backgroundSince only when the app leaves the front. onActivityResumed uses that stamp to decide
 * whether a return within 30 seconds skips the passcode and screen-lock check or whether the check
 * runs. After init tasks finish, the same resume path also forces a logout when the user or login
 * checks fail, and message 22 removes the receiver and callbacks again.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.PwdChecker;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.adapter.trace.RLogHelper;
import com.alibaba.android.rimet.biz.common.GlobalNavigatorObserver;
import com.alibaba.android.rimet.biz.common.ITracePageBiz;
import com.alibaba.android.rimet.biz.pwd.manager.PwdManager;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.monitor.PrintInnerDataDir;
import com.alibaba.android.rimet.instantfix.InstantLog;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * Declared as the app_state init task: it runs on the main thread in the MAIN_CREATE stage and
 * declares foundation as its dependency.
 */
@STInitDesc(
        name = "app_state",
        depends = "foundation",
        stages = InitStage.MAIN_CREATE,
        mainThread = true
)
public class AppStateMonitorTask extends STInitTask {

    /**
     * When AndroidInstantRuntime.support accepts a method id, each method passes its receiver and
     * arguments to ipc$dispatch and returns without running its own body; the anonymous classes
     * below hold their own field and follow the same rule.
     */
    private static transient IpChange $ipChange;

    /**
     * Starts false, so the first resume after init goes through the lock check unless message 10
     * or a passed check has called setAppFront.
     */
    private boolean appFront;
    /**
     * Wall-clock milliseconds at the last front-to-back change. It stays 0 until then, which makes
     * the 30-second window fail for any resume before the first setAppBack.
     */
    private long backgroundSince;

    /**
     * Both references are kept so runTask can skip re-registration and
     * unregisterScreenStatesReceiver can remove the same instances.
     */
    private BroadcastReceiver screenReceiver;
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    public AppStateMonitorTask() {
        super("app_state", true);
        observer(this);
    }

    /**
     * Skips the report when the remote dictionary entry file_size_config/enable is false; the
     * default is true.
     */
    private void scheduleDataDirReport() {
        if(AndroidInstantRuntime.support($ipChange, "54084")){$ipChange.ipc$dispatch("54084", new Object[]{this});return;}

        if(!AguaEntry.getInstance().getDictValue("file_size_config", "enable", true)) {
            return;
        }

        // One-off job that lists internal storage files and their sizes, posted 10000 ms, that is
        // 10 s, after runTask.
        ThreadManager.postDelayed(0, new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if(AndroidInstantRuntime.support($ipChange, "55515")){$ipChange.ipc$dispatch("55515", new Object[]{this});return;}
                PrintInnerDataDir.listFilesAndSizeInInternalStorage(Foundation.getApplication());
            }
        }, 10000);
    }

    /**
     * Builds one callbacks object, stores it, and registers it on mApplication, so the same
     * instance can be unregistered later.
     */
    private void registerActivityCallbacks() {
        if(AndroidInstantRuntime.support($ipChange, "54096")){$ipChange.ipc$dispatch("54096", new Object[]{this});return;}

        activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            private static transient IpChange $ipChange;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if(AndroidInstantRuntime.support($ipChange, "53947")){$ipChange.ipc$dispatch("53947", new Object[]{this, activity, savedInstanceState});return;}
                // While launch params flag the package as invalid, every activity is finished as
                // soon as it is created.
                if (StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID
                        && activity != null) {
                    InstantLog.d(TAG, "mPkgValidFailed finish activity");
                    activity.finish();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if(AndroidInstantRuntime.support($ipChange, "53991")){$ipChange.ipc$dispatch("53991", new Object[]{this, activity});return;}
                // Start and stop events are logged as visible and invisible changes for each
                // activity.
                RLogHelper.lifecycleChange(activity, "visible");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if(AndroidInstantRuntime.support($ipChange, "53996")){$ipChange.ipc$dispatch("53996", new Object[]{this, activity});return;}
                RLogHelper.lifecycleChange(activity, "invisible");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
                if(AndroidInstantRuntime.support($ipChange, "53983")){$ipChange.ipc$dispatch("53983", new Object[]{this, activity, savedInstanceState});return;}
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if(AndroidInstantRuntime.support($ipChange, "53961")){$ipChange.ipc$dispatch("53961", new Object[]{this, activity});return;}
                // Login and lock checks run only after init tasks have finished; before that, only
                // the APM stack info below is recorded.
                if (StartupManager.getInstance().getLaunchParams().IS_INIT_TASK_FINISH) {
                    // resume defaults to 1, which means check. An activity opts out with any other
                    // value of the meta-data integer. NoNeedScreenLock skips only the lock step,
                    // not the login checks.
                    int resume = 1;
                    boolean noNeedScreenLock = false;
                    try {
                        // Meta-data is read from the manifest entry for the resumed activity's
                        // component.
                        ActivityInfo activityInfo = mApplication.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                        if (activityInfo != null && activityInfo.metaData != null) {
                            resume = activityInfo.metaData.getInt("com.alibaba-inc.check.login.status.resume", 1);
                            noNeedScreenLock = activityInfo.metaData.getBoolean("NoNeedScreenLock");
                        }
                        // Excluded activities skip all checks whatever their meta-data says. This
                        // step sits inside the try, so after a NameNotFoundException resume stays
                        // 1 and the exclusion is never applied.
                        if (isExcludedActivity(activity)) {
                            resume = 0;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (1 == resume) {
                        long uid = UserEngine.getInstance().getCurrentUid();
                        // The outcomes are exclusive. A user who fails isCurrentUserNewXuexi is
                        // logged out without delay, and the method returns before the APM info is
                        // written. A user who is not logged in goes through forceLogout and the
                        // method continues. Only a logged-in user reaches the screen-lock branch.
                        if (!UserEngine.getInstance().isCurrentUserNewXuexi()) {
                            // The trace records the activity, the process name, whether uid is
                            // positive, whether it equals the auth open id, and whether a profile
                            // extension object exists.
                            TraceUtils.trace("user_lg", TAG, String.format("user isNotUserNewXuexi force login out %s %s %b %b %b", activity == null ? "" : activity.toString(), LaunchService.getCurProcessName(mApplication), uid > 0L, uid == AuthService.getInstance().getOpenId(), UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null));
                            LaunchService.forceLogoutNoDelay(activity);
                            return;
                        } else if (!LaunchService.isLogin()) {
                            TraceUtils.trace("user_lg", TAG, String.format("resume login check failed %s %s %b %b %b", activity == null ? "" : activity.toString(), LaunchService.getCurProcessName(mApplication), uid > 0L, uid == AuthService.getInstance().getOpenId(), UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null));
                            LaunchService.forceLogout(activity);
                        } else if (!noNeedScreenLock && !appFront) {
                            // back to front within 30 seconds needs no screen lock
                            if (backgroundSince + 30 * 1000 >= System.currentTimeMillis()
                                    && System.currentTimeMillis() >= backgroundSince) {
                                // Example: with backgroundSince 100000 and now 120000, both tests
                                // pass (130000 >= 120000 and 120000 >= 100000), so the app is
                                // marked front with no lock. With now 140000, or a clock reading
                                // earlier than backgroundSince, the code falls through to the
                                // passcode check.
                                setAppFront();
                            } else {
                                // The check is asynchronous. It fetches the passcode and checks it
                                // against the current uid; only if that check fails does it fetch
                                // and check the screen lock. onException and onProgress do
                                // nothing, so appFront stays false and the next resume repeats the
                                // check.
                                PwdManager.getInstance().getPasscode(new Callback<String>() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onSuccess(final String passcode) {
                                        if(AndroidInstantRuntime.support($ipChange, "53523")){$ipChange.ipc$dispatch("53523", new Object[]{this, passcode});return;}
                                        try {
                                            if (!PwdChecker.check(passcode, "",
                                                    UserEngine.getInstance().getCurrentUid())) {
                                                // The screen lock is fetched only after the passcode
                                                // check has returned false.
                                                PwdManager.getInstance().getScreenLock(new Callback<String>() {
                                                    private static transient IpChange $ipChange;

                                                    @Override
                                                    public void onSuccess(String screenLock) {
                                                        if(AndroidInstantRuntime.support($ipChange, "53046")){$ipChange.ipc$dispatch("53046", new Object[]{this, screenLock});return;}
                                                        try {
                                                            // A failed screen-lock check opens the lock screen
                                                            // for the resumed activity and passes along the
                                                            // fetched passcode; a passed check marks the app
                                                            // front.
                                                            if (!PwdChecker.check(screenLock, "0",
                                                                    UserEngine.getInstance().getCurrentUid())) {
                                                                ContactInterface
                                                                        .getInterfaceImpl()
                                                                        .navToLockScreen(activity, passcode);
                                                            } else {
                                                                setAppFront();
                                                            }
                                                        } catch (Exception e) {
                                                            // An exception while checking is treated as passing:
                                                            // the app is marked front instead of being locked.
                                                            setAppFront();
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onException(String code, String reason) {
                                                        if(AndroidInstantRuntime.support($ipChange, "53013")){$ipChange.ipc$dispatch("53013", new Object[]{this, code, reason});return;}
                                                    }

                                                    @Override
                                                    public void onProgress(String object, int progress) {
                                                        if(AndroidInstantRuntime.support($ipChange, "53022")){$ipChange.ipc$dispatch("53022", new Object[]{this, object, progress});return;}
                                                    }
                                                });
                                            } else {
                                                setAppFront();
                                            }
                                        } catch (Exception e) {
                                            // The same rule applies to the passcode check: if it
                                            // throws, the app is marked front.
                                            setAppFront();
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        if(AndroidInstantRuntime.support($ipChange, "53507")){$ipChange.ipc$dispatch("53507", new Object[]{this, code, reason});return;}
                                    }

                                    @Override
                                    public void onProgress(String object, int progress) {
                                        if(AndroidInstantRuntime.support($ipChange, "53514")){$ipChange.ipc$dispatch("53514", new Object[]{this, object, progress});return;}
                                    }
                                });
                            }
                        }
                    }
                }
                // Records the resumed activity's simple class name and the current activity stack
                // size for APM on every resume, except the forced no-delay logout.
                if (activity != null) {
                    ApmEntry.getInstance()
                            .addStackInfo("wk_current_activity", activity.getClass().getSimpleName());
                    ApmEntry.getInstance()
                            .addStackInfo("wl_activity_counts",
                                    String.valueOf(AppLifeCycleMonitor.getActivityStack().size()));
                }
            }

            // Returns true for a Flutter activity whose URL is anything other than user_center, or
            // whose getUrl throws. For other activities it returns true when the class name
            // contains the tested package string. A null activity returns false.
            private boolean isExcludedActivity(Activity activity) {
                if(AndroidInstantRuntime.support($ipChange, "53923")){return (boolean)$ipChange.ipc$dispatch("53923", new Object[]{this, activity});}
                if (activity == null) return false;
                if (activity instanceof FlutterActivity) {
                    try {
                        String futterUrl = ((FlutterActivity) activity).getUrl();
                        if (!"user_center".equals(futterUrl)) {
                            return true;
                        }
                    } catch (Throwable e) {
                        return true;
                    }
                } else {
                    String className = activity.getClass().getName();
                    if (!TextUtils.isEmpty(className) && className.contains("com.alipay")) {
                        return true;
                    }
                }
                return false;
            }
            @Override
            public void onActivityPaused(Activity activity) {
                if(AndroidInstantRuntime.support($ipChange, "53956")){$ipChange.ipc$dispatch("53956", new Object[]{this, activity});return;}
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if(AndroidInstantRuntime.support($ipChange, "53952")){$ipChange.ipc$dispatch("53952", new Object[]{this, activity});return;}
            }
        };

        // The callbacks see only activities created or resumed after this call.
        mApplication.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * Either broadcast calls setAppBack, so it starts the 30-second window when the app was in
     * front.
     */
    private void registerScreenOffReceiver() {
        if(AndroidInstantRuntime.support($ipChange, "54102")){$ipChange.ipc$dispatch("54102", new Object[]{this});return;}
        IntentFilter screenFilters = new IntentFilter();
        screenFilters.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilters.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Highest receiver priority for these actions.
        screenFilters.setPriority(Integer.MAX_VALUE);

        screenReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if(AndroidInstantRuntime.support($ipChange, "51460")){$ipChange.ipc$dispatch("51460", new Object[]{this, context, intent});return;}
                setAppBack();
            }
        };

        try {
            // A failed registration is only printed, and the field stays set, so runTask still
            // treats the receiver as registered.
            mApplication.registerReceiver(screenReceiver, screenFilters);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The superclass handles each message first. Then command 10 marks the app front, 14 marks it
     * back, stamping backgroundSince only on a front-to-back change, and 22 removes the receiver
     * and lifecycle callbacks. Other commands do nothing here.
     */
    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        if(AndroidInstantRuntime.support($ipChange, "54090")){$ipChange.ipc$dispatch("54090", new Object[]{this, message});return;}
        super.handleMessage(message);

        int cmd = message.command();

        switch (cmd) {

            case 10: {
                setAppFront();
                break;
            }

            case 14: {
                setAppBack();
                break;
            }

            case 22: {
                unregisterScreenStatesReceiver();
                break;
            }
        }
    }

    /**
     * Registers a separate receiver that calls LaunchService.checkForProxy on each connectivity
     * change broadcast. The receiver is held only in a local variable, so
     * unregisterScreenStatesReceiver does not remove it.
     */
    public void registerConnectivityReceiver() {
        if(AndroidInstantRuntime.support($ipChange, "54107")){$ipChange.ipc$dispatch("54107", new Object[]{this});return;}
        IntentFilter screenFilters = new IntentFilter();
        screenFilters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        screenFilters.setPriority(Integer.MAX_VALUE);

        BroadcastReceiver screenReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if(AndroidInstantRuntime.support($ipChange, "55259")){$ipChange.ipc$dispatch("55259", new Object[]{this, context, intent});return;}
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    LaunchService.checkForProxy();
                }
            }
        };

        mApplication.registerReceiver(screenReceiver, screenFilters);
    }

    /**
     * GlobalNavigatorObserver.init runs on every call. Everything after it runs once: an existing
     * screenReceiver returns early, so a second call adds no duplicate receivers, callbacks,
     * monitors or report jobs.
     */
    @Override
    public void runTask() {
        if(AndroidInstantRuntime.support($ipChange, "54111")){$ipChange.ipc$dispatch("54111", new Object[]{this});return;}
        GlobalNavigatorObserver.getInstance().init();

        if (screenReceiver != null) {
            return ;
        }
        registerScreenOffReceiver();
        if (activityCallbacks != null) {
            return ;
        }
        registerActivityCallbacks();

        ITracePageBiz.addBizMonitor();

        scheduleDataDirReport();
    }

    /**
     * Only the front-to-back change stamps the time, so repeated screen-off broadcasts while the
     * app is already in back do not push the window forward.
     */
    public void setAppBack() {
        if(AndroidInstantRuntime.support($ipChange, "54116")){$ipChange.ipc$dispatch("54116", new Object[]{this});return;}
        if (appFront) {
            appFront = false;
            backgroundSince = System.currentTimeMillis();
        }
    }

    /**
     * Leaves backgroundSince unchanged; the next setAppBack stamps a fresh time.
     */
    public void setAppFront() {
        if(AndroidInstantRuntime.support($ipChange, "54119")){$ipChange.ipc$dispatch("54119", new Object[]{this});return;}
        appFront = true;
    }
    /**
     * 反注册ScreenOffReceiver
     */
    public void unregisterScreenStatesReceiver() {
        // Also removes the lifecycle callbacks. Both fields stay set afterwards, so a later
        // runTask returns early and registers nothing again.
        if(AndroidInstantRuntime.support($ipChange, "54122")){$ipChange.ipc$dispatch("54122", new Object[]{this});return;}
        if (screenReceiver != null) {
            mApplication.unregisterReceiver(screenReceiver);
        }

        if (activityCallbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
    }

}
