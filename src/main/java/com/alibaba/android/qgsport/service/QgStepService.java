/*
 * Runs step counting as a background service that is gated by the sport config switch. The static
 * startStepService checks that switch and the two SportUtils step checks before it starts the
 * service. onCreate either stops the service when the switch is off, or posts a task to
 * ThreadManager. That task may initialize sport data, then fetches and initializes the shared
 * StepManager if needed, starts counting and starts Diagnosis. The service cannot be bound, and it
 * returns START_STICKY from onStartCommand.
 */
package com.alibaba.android.qgsport.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.qgsport.helper.Diagnosis;
import com.alibaba.android.qgsport.log.SportMonitor;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.manager.NewbieGuideManager;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;

/**
 * 计步服务
 *
 */
public class QgStepService extends Service {
    public static final String TAG_SERVICE = "com.alibaba.android.qgsport.service.QgStepService";
    /**
     * Set by the posted task in onCreate from StepManager.getInstance(). Until then it is null,
     * and startStep does nothing.
     */
    private StepManager mStepManager;

    private void startStep() {
        if (mStepManager != null) {
            SportTrace.process("QgStepService start count step");
            SportMonitor.triggerStep("service_init");
            mStepManager.startStep();
        }
    }


    /**
     * Returns without starting anything when sport is disabled. Both SportUtils checks must return
     * true for the Intent to be sent; otherwise only a detail trace is written.
     */
    public static void startStepService(Context context) {
        if (!ConfigManager.getInstance().isSportEnable()) {
            return;
        }

        // 判断是否支持计步传感器
        if (SportUtils.isSupportStepCount(context) && SportUtils.isStepPermissionRequired(context)) {
            Intent intent = new Intent(context, QgStepService.class);
            // If startService throws, the exception is traced and monitored, and the method
            // returns before the support trace is written.
            try {
                context.startService(intent);
            } catch (Exception e) {
                SportTrace.errorAndMonitor("start service fail", e);
                return;
            }
            SportTrace.process("sensor_step support");
        } else {
            SportTrace.detail("sensor_step not support");
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SportTrace.process("QgStepService create");
        if (ConfigManager.getInstance().isSportEnable()) {
            // Initialization is posted through ThreadManager instead of running inline in
            // onCreate.
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    SportTracker.trackHiHealthVersion();
                    // Sport data is initialized only when the newbie guide can still be shown or
                    // the KEY_HAS_OPEN_SPORT cache flag is true. That flag reads as false when it
                    // is absent.
                    if (NewbieGuideManager.getInstance().isGuideCanShowed()
                            || SportLocalCache.getInstance().getBoolean(SportLocalCache.KEY_HAS_OPEN_SPORT,false)){
                        SportInitDataManager.getInstance().init();
                    }

                    if (mStepManager == null) {
                        mStepManager = StepManager.getInstance();
                    }
                    // The hasInitiated guard keeps a StepManager that is already initialized from
                    // being initialized a second time. init receives the application context, not
                    // the service.
                    if (!mStepManager.hasInitiated()) {
                        mStepManager.init(getApplicationContext());
                    }
                    startStep();
                    Diagnosis.start();
                }
            });
        } else {
            SportTrace.process("QgStepService stop");
            // With sport disabled, the service stops itself right after creation and no step work
            // is posted.
            this.stopSelf();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and its posted setup again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        SportTrace.process("QgStepService onDestroy");
        super.onDestroy();
    }
}
