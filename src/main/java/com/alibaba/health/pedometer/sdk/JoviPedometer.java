/*
 * Adapts the vivo datashare sport SDK to the pedometer interfaces: it reads today's and recent
 * daily steps, and it checks or requests the cross-app sport data permission. onCreate builds the
 * permission manager and the step provider that the other methods use. Most methods return a
 * failure value before onCreate, but readStep(Date) calls the provider directly. The
 * checkPermission overloads record their outcome in mPedometerStatus, and getPedometerStatus
 * returns it unless the assistant is disabled.
 */
package com.alibaba.health.pedometer.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.StepCallback;
import com.alibaba.health.pedometer.core.datasource.feature.DependentApp;
import com.alibaba.health.pedometer.core.datasource.feature.PedometerStatus;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionCallback;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionChecker;
import com.alibaba.health.pedometer.core.datasource.feature.RequestPermissionListener;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.vivo.datashare.permission.AbsPermission;
import com.vivo.datashare.permission.sport.SportPermissionManager;
import com.vivo.datashare.sport.query.StepBean;
import com.vivo.datashare.sport.query.StepQueryManager;
import com.vivo.datashare.sport.query.StepsResultBean;
import com.vivo.datashare.sport.query.stepImpl.IStepProvider;

import java.util.Date;

@Keep
public class JoviPedometer implements Pedometer, SpecifiedBrandAbility, PermissionChecker, DependentApp {
    private static final String TAG = "JoviPedometer";

    /**
     * Status values from checkPermission(context, 1). The code treats 1 as granted, 0 as not yet
     * granted and 2 as forbidden; when forbidden, requestPermission skips the in-app request and
     * opens the system permission screen.
     */
    private static final int PERMISSION_DENIED = 0;
    private static final int PERMISSION_FORBIDDEN = 2;

    private SportPermissionManager mSportPermissionManager;
    private IStepProvider mStepProvider;

    /**
     * Result of the last permission check. Most branches replace the object. The forbidden branch
     * with the config flag off instead edits code and message on whichever object is current.
     */
    private PedometerStatus mPedometerStatus = new PedometerStatus();

    public static class ErrorCode {
    }

    /**
     * A one-shot lifecycle callback is registered before the system permission screen opens. When
     * the user comes back and this same activity resumes, the permission is checked again and the
     * listener is told the outcome.
     */
    private void requestPermissionByIntent(Activity activity, RequestPermissionListener listener) {
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new ActivityOnResumeCallback() {
            @Override
            public void onActivityResumed(@NonNull Activity activityIn) {
                // Resumes of other activities are ignored and leave the callback registered.
                if (activityIn != activity) {
                    return;
                }

                // Unregistering before the check makes the callback fire once, even if the
                // activity resumes again later.
                application.unregisterActivityLifecycleCallbacks(this);
                JoviPedometer.this.checkPermission(activityIn, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean granted, int status) {
                        if (granted) {
                            listener.onPermissionGranted();
                        } else {
                            listener.onPermissionDenied();
                        }
                    }
                });
            }
        });

        mSportPermissionManager.jumpToPermissionManager(activity);
    }

    /**
     * Before onCreate this returns false; afterwards it is true for every status except forbidden.
     */
    @Deprecated
    public boolean allowRequestPermission(Context context) {
        if (mSportPermissionManager == null) {
            return false;
        }
        int permissionStatus = mSportPermissionManager.checkPermission(context, 1);
        return permissionStatus != PERMISSION_FORBIDDEN;
    }

    /**
     * Returns true only for status 1. Statuses other than 0 and 2 leave mPedometerStatus as it
     * was.
     */
    @Override
    public boolean checkPermission(Context context) {
        if (mSportPermissionManager == null) {
            return false;
        }

        int permissionStatus = mSportPermissionManager.checkPermission(context, 1);
        // The flag is on by default. With it on, forbidden is recorded as NotAllowPermission, the
        // same as denied; with it off, the current status gets code 205 and a message instead.
        final boolean config = ConfigService.getBoolean("step_enable_jovi_forbidden", true);
        if (config && permissionStatus == PERMISSION_FORBIDDEN) {
            mPedometerStatus = new Status.NotAllowPermission();
        } else if (permissionStatus == PERMISSION_FORBIDDEN) {
            mPedometerStatus.code = 205;
            mPedometerStatus.message = "user forbidden permission";
        } else if (permissionStatus == PERMISSION_DENIED) {
            mPedometerStatus = new Status.NotAllowPermission();
        }
        return permissionStatus == 1;
    }

    @Override
    public PedometerStatus getPedometerStatus(Context context) {
        // A disabled assistant overrides any permission result with NotInit. Before onCreate the
        // provider is null, and the stored status is returned unchanged.
        if (mStepProvider != null && !mStepProvider.isAssistantEnable()) {
            mPedometerStatus = new Status.NotInit();
        }
        return mPedometerStatus;
    }

    @Override
    public String getDataSource() {
        return "jovi";
    }

    @Override
    public String getPackageName() {
        return "com.vivo.assistant";
    }

    @Override
    public String[] getSpecifiedBrands() {
        return new String[]{"vivo"};
    }

    /**
     * @return true 该sdk的版本支持运动数据查询
     */
    @Override
    public boolean isSupported(Context context) {
        // Builds its own StepQueryManager rather than using mStepProvider, so this works before
        // onCreate. Catching Throwable also turns errors raised by the SDK classes into false.
        try {
            StepQueryManager pluginStepQueryManager = new StepQueryManager(context);
            boolean supportVersion = pluginStepQueryManager.isSupportVersion();
            return supportVersion;
        } catch (Throwable e) {
            HealthLogger.e(TAG, "isSupported e:" + e);
            return false;
        }
    }

    @Override
    public void onCreate(Context context) {
        mSportPermissionManager = new SportPermissionManager(context);
        mStepProvider = new StepQueryManager(context);
    }

    @Override
    public void onDestroy() {
        if (mSportPermissionManager == null) {
            return;
        }
        mSportPermissionManager.unRegisterCallBack();
    }

    @Override
    public int readDailyStep() {
        if (mStepProvider == null) {
            return -1;
        }

        if (!mStepProvider.isAssistantEnable()) {
            return -2;
        }

        int todayStep = mStepProvider.queryTodayStep();
        // Daily reads give -1 without a provider, -2 with the assistant disabled and -3 when the
        // SDK count is negative; zero passes through as a real count.
        if (todayStep < 0) {
            HealthLogger.d(TAG, "jovi sdk disable:" + todayStep);
            return -3;
        }

        readStep(TimeHelper.getZeroTimeOfYesterday(), TimeHelper.getZeroTimeOfToday() - 1);
        return todayStep;
    }

    @Override
    public int readStep(long startTime, long endTime) {
        return 0;
    }

    @Override
    public int readStep(Date date) {
        // Only days present in the SDK's last-week result can match. Any other date, an unexpected
        // result type or an empty array gives 0, the same as a day with no steps.
        Object steps = mStepProvider.getLastWeekSteps();
        if (!(steps instanceof StepsResultBean)) {
            return 0;
        }

        StepBean[] stepBeans = ((StepsResultBean) steps).stepBeans;
        if (stepBeans == null || stepBeans.length == 0) {
            HealthLogger.d(TAG, "none step info");
            return 0;
        }

        // The date is formatted as yyyy-MM-dd and compared with each StepBean's date string; the
        // first equal entry wins.
        String dateStr = TimeHelper.getDateFormat(date, "yyyy-MM-dd");
        for (StepBean stepBean : stepBeans) {
            if (TextUtils.equals(stepBean.getDate(), dateStr)) {
                HealthLogger.d(TAG, "step info:" + stepBean);
                return stepBean.getStep();
            }
        }

        HealthLogger.d(TAG, "none step info：" + dateStr);
        return 0;
    }

    /**
     * Uses the same checks and codes as readDailyStep(), delivered through the callback: false
     * with the code on failure, true with the count otherwise.
     */
    @Override
    public void readDailyStep(Context context, StepCallback callback) {
        if (mStepProvider == null) {
            callback.onResult(false, -1);
            return;
        }

        if (!mStepProvider.isAssistantEnable()) {
            callback.onResult(false, -2);
            return;
        }

        int todayStep = mStepProvider.queryTodayStep();
        if (todayStep < 0) {
            HealthLogger.d(TAG, "jovi sdk disable:" + todayStep);
            callback.onResult(false, -3);
            return;
        }
        callback.onResult(true, todayStep);
    }

    @Override
    public void requestPermission(Activity activity, RequestPermissionListener listener) {
        // Before onCreate, or without a listener, the request is dropped and no listener method is
        // ever called.
        if (mSportPermissionManager == null || listener == null) {
            return;
        }

        int permissionResult = mSportPermissionManager.checkPermission(activity, 1);
        if (permissionResult == PERMISSION_FORBIDDEN) {
            requestPermissionByIntent(activity, listener);
            return;
        }

        // Registered before requestPermission so the result is not missed; the callback
        // unregisters itself after the first result, and only result 1 counts as granted.
        mSportPermissionManager.registerCallBack(new AbsPermission.PermissionRequestCallBack() {
            @Override
            public void onPermissionRequest(int appId, int permissionId, int result) {
                // 用户允许跨应用读取运动健康数据权限
                if (1 == result) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied();
                }
                mSportPermissionManager.unRegisterCallBack();
            }
        });

        mSportPermissionManager.requestPermission(activity, 1);
    }

    @Override
    public void checkPermission(Context context, PermissionCallback callback) {
        if (mSportPermissionManager == null) {
            callback.onPermissionResult(false, -1);
            return;
        }

        int permissionStatus = mSportPermissionManager.checkPermission(context, 1);
        final boolean config = ConfigService.getBoolean("step_enable_jovi_forbidden", true);
        // With the flag on, forbidden reaches the callback as PERMISSION_DENIED, so callers cannot
        // tell it from a plain denial. In the denial branches the callback runs before
        // mPedometerStatus changes, so it still sees the previous status.
        if (config && permissionStatus == PERMISSION_FORBIDDEN) {
            callback.onPermissionResult(false, PERMISSION_DENIED);
            mPedometerStatus = new Status.NotAllowPermission();
        } else if (permissionStatus == PERMISSION_FORBIDDEN) {
            callback.onPermissionResult(false, PERMISSION_FORBIDDEN);
            mPedometerStatus.code = 205;
            mPedometerStatus.message = "user forbidden permission";
        } else if (permissionStatus == PERMISSION_DENIED) {
            callback.onPermissionResult(false, PERMISSION_DENIED);
            mPedometerStatus = new Status.NotAllowPermission();
        } else if (permissionStatus == 1) {
            // Only this overload records AllowPermission. The status is set before the callback
            // runs, so the callback can see it.
            mPedometerStatus = new Status.AllowPermission();
            callback.onPermissionResult(true, 1);
        } else {
            // Any other status is reported as (false, -2) and leaves mPedometerStatus unchanged.
            callback.onPermissionResult(false, -2);
        }
    }
}
