/*
 * Implements the sport plugin by handing work to StepManager, SystemHealthStepManager,
 * PermissionManager and the step service. When the open-market config is on, the permission check
 * and request first require a health app, chosen by a DeviceBrandUtils brand check and looked up
 * by package name; without it the check answers SdkStatus.DEFAULT and the request opens the app
 * market. Devices where SystemHealthStepManager is supported use it, and the rest use
 * PermissionManager with StepManager bound to the foreground activity. That activity is kept in
 * currentActivity, and a lifecycle callback rebinds StepManager to the Application once the
 * activity is destroyed. Throwables from the permission, start and step calls are reported through
 * SportTrace.
 */
package com.alibaba.android.qgsport.plugin;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.helper.Diagnosis;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.service.QgStepService;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.StepInfoBean;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.SystemHealthStepManager;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.HealthVersionChecker;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.SensorSystemStepService;
import com.alibaba.android.qgsport.utils.DeviceBrandUtils;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.android.qgsport.utils.agua.FlutterSportConfig;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;

import java.util.HashMap;
import java.util.Map;

public class SportPlugin implements ISportPlugin {
    /**
     * The activity the lifecycle callback watches; requestPermission and startStep set it, and the
     * callback clears it when that activity is destroyed.
     */
    private Activity currentActivity;

    @Override
    public boolean isSupportSport() {
        // Without an application context the device is reported as unsupported instead of failing.
        if (Foundation.getApplication() == null) {
            return false;
        }
        return SportUtils.isSupportStepCount(Foundation.getApplication());
    }

    @Override
    public Map<String, Object> getSportStatus() {
        Map<String, Object> result = new HashMap<>();
        // A missing value reads as 0, which is never today, so isChangeUidToday is false until a
        // change time is stored.
        long changeUidTime = SportLocalCache.getInstance().getLong(SportLocalCache.KEY_LAST_CHANGE_UID_TIME, 0);
        result.put("isChangeUidToday", DateUtils.isToday(changeUidTime));
        return result;
    }

    @Override
    public void hasHealthPermission(final ApiListenenr<SdkStatus> listener) {
        try {
            // Ensures StepManager is initialised with the Application and has a step source before
            // any permission query.
            if (!StepManager.getInstance().hasInitiated()) {
                StepManager.getInstance().init(Foundation.getApplication());
            }
            if (StepManager.getInstance().getStepSources() == null) {
                StepManager.getInstance().startStep();
            }
            // Brands not matched below count as having a health app, so for them the check goes
            // straight to the permission query.
            if (FlutterSportConfig.getInstance().enableOpenMarket()) {
                boolean hasHealth;
                if (DeviceBrandUtils.isNewHonor()) {
                    // On this brand either of two package names counts.
                    hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.hihonor.health"))
                            || !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.huawei.health"));

                } else if (DeviceBrandUtils.isHuawei()) {
                    hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.huawei.health"));

                } else if (DeviceBrandUtils.isOppo()) {
                    hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.heytap.health"));

                } else {
                    hasHealth = true;
                }
                // Answers DEFAULT without asking for permission when the required health app is
                // absent.
                if (!hasHealth) {
                    listener.onSuccess(SdkStatus.DEFAULT);
                    return;
                }
            }
            if (SystemHealthStepManager.getInstance().isSupport()) {
                SystemHealthStepManager.getInstance().hasPermission(new IStepSources.sdkStatusCallback() {

                    @Override
                    public void sdkStatus(@NonNull SdkStatus sdkStatus) {
                        // The latest permission is stored in SportViewModel before the listener is
                        // called, so code reading it there sees the same value the caller gets.
                        SportViewModel.sLatestPermission = sdkStatus.isPermission;
                        listener.onSuccess(sdkStatus);
                    }
                });
            } else {
                PermissionManager.getInstance().checkPermission(new IStepSources.sdkStatusCallback() {
                    @Override
                    public void sdkStatus(@NonNull SdkStatus sdkStatus) {
                        SportViewModel.sLatestPermission = sdkStatus.isPermission;
                        listener.onSuccess(sdkStatus);
                    }
                });
            }
        } catch (Throwable client) {
            // On failure the listener is never called, so the caller gets no answer.
            SportTrace.errorAndMonitor("hasHealthPermission", client);
        }
    }

    /**
     * Drops StepManager's hold on the tracked activity once it is destroyed, pointing it back at
     * the Application.
     */
    private Application.ActivityLifecycleCallbacks mActivityChangedListener = new SimpleActivityLifecycleCallback() {

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            super.onActivityDestroyed(activity);
            // Other activities are ignored; only the one recorded in currentActivity triggers the
            // rebind.
            if (currentActivity == activity) {
                if (StepManager.getInstance().hasInitiated()) {
                    StepManager.getInstance().reSetContext(Foundation.getApplication());
                }
                // The callback removes itself, so each registration handles one destruction.
                activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityChangedListener);
                currentActivity = null;
            }
        }
    };

    @Override
    public void requestPermission() {
        try {
            Activity activity = AppLifeCycleMonitor.getTopActivity();
            if (activity != null) {
                if (FlutterSportConfig.getInstance().enableOpenMarket()) {
                    boolean hasHealth;
                    if (DeviceBrandUtils.isNewHonor()) {
                        // Unlike hasHealthPermission, when the system health source is supported
                        // only the first package name counts on this brand.
                        boolean hasSystemHealth = SystemHealthStepManager.getInstance().isSupport();
                        if (!hasSystemHealth) {
                            hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.hihonor.health"))
                                    || !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.huawei.health"));
                        } else {
                            hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.hihonor.health"));
                        }
                    } else if (DeviceBrandUtils.isHuawei()) {
                        hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.huawei.health"));

                    } else if (DeviceBrandUtils.isOppo()) {
                        hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.heytap.health"));

                    } else {
                        hasHealth = true;
                    }
                    if (!hasHealth) {
                        // Sends the user to the app market instead of asking for permission.
                        SportUtils.openAppMarket(activity, false);
                        return;
                    }
                }
                if (SystemHealthStepManager.getInstance().isSupport()) {
                    SystemHealthStepManager.getInstance().requestPermission();
                } else {
                    // Unregistering first means repeated calls leave a single registration rather
                    // than duplicates.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityChangedListener);
                    activity.getApplication().registerActivityLifecycleCallbacks(mActivityChangedListener);
                    currentActivity = activity;
                    if (StepManager.getInstance().hasInitiated()) {
                        // StepManager works with the foreground activity while the permission page
                        // is open; the lifecycle callback restores the Application when that
                        // activity is destroyed.
                        StepManager.getInstance().reSetContext(AppLifeCycleMonitor.getTopActivity());
                    } else {
                        // When StepManager was never initialised it starts with this activity, and
                        // a step source is created if none exists.
                        StepManager.getInstance().init(activity);
                        if (StepManager.getInstance().getStepSources() == null) {
                            StepManager.getInstance().startStep();
                        }
                    }
                    PermissionManager.getInstance().jumpSdkPermissedPage();
                }
            }
        } catch (Throwable client) {
            SportTrace.errorAndMonitor("requestPermission", client);
        }

    }

    @Override
    public void startStep() {
        try {
            Diagnosis.start();
            // The flag is saved before the activity check, so it is set even when no activity is
            // in the foreground.
            SportLocalCache.getInstance().setBoolean(SportLocalCache.KEY_HAS_OPEN_SPORT, true);
            Activity activity = AppLifeCycleMonitor.getTopActivity();
            if (activity != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityChangedListener);
                activity.getApplication().registerActivityLifecycleCallbacks(mActivityChangedListener);
                currentActivity = activity;
                // The service is started only when it is not already running, so repeated calls do
                // not start it twice.
                if (!SportUtils.isServiceRunning(activity)) {
                    QgStepService.startStepService(activity);
                }
            }
            // Runs even when there is no foreground activity, so the sensor source is initialised
            // in either case.
            SensorSystemStepService.INSTANCE.init();
        } catch (Throwable client) {
            SportTrace.errorAndMonitor("startStep", client);
        }
    }


    @Override
    public void getCurrentStep(final ApiListenenr<StepInfoBean> listener) {
        try {
            // Wraps the caller's listener so each result passes through handlerIllegalStep before
            // it is delivered.
            ApiListenenr<StepInfoBean> resultListener = new ApiListenenr<StepInfoBean>() {
                @Override
                public void onError(Error error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onSuccess(StepInfoBean stepInfoBean) {
                    if (listener != null) {
                        // handlerIllegalStep gets the bean first and can change it before the
                        // caller sees it; with a null listener it is skipped.
                        StepManager.getInstance().handlerIllegalStep(stepInfoBean);
                        listener.onSuccess(stepInfoBean);
                    }
                }
            };
            StepManager.getInstance().getCurrentStep(resultListener);
        } catch (Throwable client) {
            SportTrace.errorAndMonitor("getCurrentStep", client);
        }
    }
}
