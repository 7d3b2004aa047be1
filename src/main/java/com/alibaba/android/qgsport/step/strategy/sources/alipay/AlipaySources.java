/*
 * Supplies today's and past days' step counts and the permission state by wrapping the
 * PedometerSDK step library and choosing among several step sources. The constructor calls
 * setupSDK, which installs proxies into HealthProxy, registers pedometer classes for the device
 * and starts the SDK. queryStep reads the SDK's daily count but prefers a positive count from
 * SystemHealthStepManager; otherwise it falls back to the SDK count or, when enabled, to the
 * SensorSystemStepService count. Each accepted count goes through onStepHandler, which records
 * mStepSource and pushes the value through setStep and the caller's listener. mSerialRunner queues
 * both delayed queries and the seven past-day reads, and readHistoryStep uses mCurrentStep from
 * queryStep to zero any past day that repeats today's count.
 */
package com.alibaba.android.qgsport.step.strategy.sources.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.debug.DebugPanel;
import com.alibaba.android.qgsport.log.SportMonitor;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.permission.PermissionChangedBroadcaster;
import com.alibaba.android.qgsport.step.strategy.sources.BaseStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.HistorySportStep;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.SystemHealthStepManager;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.proxy.ConfigCenterImpl;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.proxy.LoggerImpl;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.proxy.SyncStepRecordProxyImpl;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.proxy.ThreadExecutorImpl;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.SensorSystemStepService;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.StepSource;
import com.alibaba.android.qgsport.step.strategy.trigger.ITrigger;
import com.alibaba.android.qgsport.utils.ContinuousSerialRunner;
import com.alibaba.android.qgsport.utils.DeviceBrandUtils;
import com.alibaba.android.qgsport.utils.TimeHelper;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.health.pedometer.core.PedometerFilter;
import com.alibaba.health.pedometer.core.PedometerSDK;
import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.PedometerFactory;
import com.alibaba.health.pedometer.core.datasource.feature.OnStepChangedListener;
import com.alibaba.health.pedometer.core.datasource.feature.PedometerStatus;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionCallback;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionChecker;
import com.alibaba.health.pedometer.core.datasource.feature.RequestPermissionListener;
import com.alibaba.health.pedometer.core.datasource.sdk.DefaultPedometer;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.Logger;
import com.alibaba.health.pedometer.core.proxy.PermissionRequestProxy;
import com.alibaba.health.pedometer.core.proxy.SyncStepRecordProxy;
import com.alibaba.health.pedometer.core.proxy.ThreadExecutor;
import com.alibaba.health.pedometer.core.proxy.UserTraceProxy;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.trigger.TriggerPointAgent;
import com.alibaba.health.pedometer.sdk.FlyMePedometer;
import com.alibaba.health.pedometer.sdk.HeyTapPedometer;
import com.alibaba.health.pedometer.sdk.HiHealthPedometer;
import com.alibaba.health.pedometer.sdk.JoviPedometer;
import com.alibaba.health.pedometer.sdk.MiuiPedometer;
import com.alibaba.health.pedometer.sdk.ZuiPedometer;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.rlog.RLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 支付宝 计步源差异点
 */
public class AlipaySources extends BaseStepSources {
    /**
     * Queues tasks shared by queryStep and readHistoryStep; setupSDK sets its interval only when
     * SystemHealthStepManager is not supported, otherwise the interval is left as constructed.
     */
    private ContinuousSerialRunner mSerialRunner;
    /**
     * Last known result of the permission request; each callback reads the old value first, so
     * PermissionChangedBroadcaster fires only when the value flips.
     */
    private boolean mHasPermission = false;
    /**
     * Latest daily count from readDailyStep, 0 until the first callback; readHistoryStep treats a
     * past day as a duplicate only while this is above 0.
     */
    private int mCurrentStep = 0;
    /**
     * Source label of the last count given to onStepHandler, such as "self_sensor" or the SDK's
     * own label; null until then. sdkStatus reads it for status codes below 200.
     */
    private String mStepSource;

    public AlipaySources(Context context, ITrigger trigger) {
        super(context, trigger);
        mSerialRunner = new ContinuousSerialRunner();
        // Must run after mSerialRunner is assigned, because setupSDK may call setInterval on it.
        setupSDK();
    }

    /**
     * Asks for permission on the last pedometer whose permission state is "permission_denied", and
     * records the answer in mHasPermission.
     */
    private void checkPermission() {
        List<Pedometer> pedometers = PedometerSDK.getPedometer(
            new PedometerFilter.Builder().addDataType("manufacturer")
                .addPersmisionState("permission_denied").build());
        // No denied manufacturer pedometer: permission is marked as held without any broadcast,
        // and no request is made.
        if (pedometers == null || pedometers.isEmpty()) {
            DebugPanel.setPermissionInfo(null, true);
            SportTrace.errorAndMonitor("sdk not support", null);
            mHasPermission = true;
            return;
        }
        // PedometerSDK.requestPermission needs an Activity; with an application or service context
        // nothing is requested and mHasPermission keeps its value.
        if (!(mContext instanceof Activity)) {
            return;
        }
        SportTrace.process("request alipay sdk permission");
        // 取列表中最后一个步数源
        final Pedometer pedometer = pedometers.get(pedometers.size() - 1);
        // 发起权限申请
        PedometerSDK.requestPermission(pedometer, (Activity) mContext, new RequestPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The old value is captured before it is overwritten, so the broadcast fires only
                // on a change from not held to held.
                boolean hasPermission = mHasPermission;
                DebugPanel.setPermissionInfo(pedometer, true);
                mHasPermission = true;
                if (!hasPermission) {
                    PermissionChangedBroadcaster.getInstance().notifyPermissionChanged();
                }
                // Only PermissionChecker pedometers set the fixed debug code 100 on grant.
                if (pedometer instanceof PermissionChecker) {
                    DebugPanel.setPermissionCode(100);
                }
                SportTrace.process("alipay sdk permission granted" + ",sdk status:" + sdkStatus());
            }

            @Override
            public void onPermissionDenied() {
                // Mirror of the grant case: the broadcast fires only on a change from held to not
                // held.
                boolean hasPermission = mHasPermission;
                mHasPermission = false;
                DebugPanel.setPermissionInfo(pedometer, false);
                if (hasPermission) {
                    PermissionChangedBroadcaster.getInstance().notifyPermissionChanged();
                }
                SportTrace.process("alipay sdk permission denied" + ",status:" + sdkStatus());
            }
        });
    }

    /**
     * Interval for mSerialRunner. A positive "read_history_gap" entry in the "sensor_sport_config"
     * dictionary wins; otherwise it is 1200 when DeviceBrandUtils.isHuawei() is true and 200 for
     * other brands. For example, config 0 on that brand gives 1200, and config 500 gives 500 on
     * any brand. Zero or negative config values fall back.
     */
    private static long delayReadHistoryGap() {
        long gap = DeviceBrandUtils.isHuawei() ? 1200 : 200;
        int config = AguaEntry.getInstance()
            .getDictValue("sensor_sport_config", "read_history_gap", 0);
        return config > 0 ? config : gap;
    }

    /**
     * Chooses between the SDK count and SensorSystemStepService's own count. The service count is
     * considered only when enableReplace() is true and the SDK source is "sensor". For example,
     * SDK 3000 with a self count of 3200 gives 3200 as "self_sensor"; a self count of 2800 keeps
     * the SDK's 3000 and its source; a self count of 0 logs a warning and keeps 3000.
     */
    private void handleSelfSensorStep(String source, int step, boolean sameInHistory,long cost,
        @Nullable ApiListenenr<SensorEventWrapper> listenenr) {
        SensorSystemStepService service = SensorSystemStepService.INSTANCE;
        if (service.enableReplace() && TextUtils.equals(source, "sensor")) {
            SensorEventWrapper currentStep = service.getCurrentStep();
            SportTrace.sLatestSelfSensorStep = (int) currentStep.steps;
            SportTrace.process("queryStep sys: alipay:" + step + " self:" + currentStep.steps);
            // When today's SDK count matched a past day, or full replacement is on, the self count
            // is used even if it is zero or lower than the SDK's.
            if (sameInHistory || service.enableFullReplace()) {
                onStepHandler((int) currentStep.steps, "self_sensor", cost,listenenr);
                return;
            } else if (currentStep.steps > 0 && currentStep.steps >= step) {
                onStepHandler((int) currentStep.steps, "self_sensor", cost,listenenr);
                return;
            }
            else if (currentStep.steps <= 0) {
                RLog.w("sport", "sensor", "self sensor step is 0");
            }
        }
        onStepHandler(step, source, cost,listenenr);
    }

    /**
     * True only when DeviceBrandUtils.isHuawei() holds and HealthVersionChecker reports the named
     * package as newer than the given version; this gates registration of HiHealthPedometer in
     * setupSDK.
     */
    private boolean needNotDowngradeForHuawei() {
        return DeviceBrandUtils.isHuawei() && HealthVersionChecker.isVersionGreaterThan(
            "com.huawei.health",
            "10.1.2.512");
    }

    /**
     * Same pattern for DeviceBrandUtils.isOppo(), and it gates HeyTapPedometer registration.
     */
    private boolean needNotDowngradeForOppo() {
        return DeviceBrandUtils.isOppo() && HealthVersionChecker.isVersionGreaterThan(
            "com.heytap.health", "2.11",
            true);
    }

    /**
     * The single sink for every accepted count. mStepSource is set here before sdkStatus may read
     * it. The count is stamped with TimeHelper.getServiceTime() and passed to setStep with
     * getSourceType(). The listener is optional, so startStep can pass null.
     */
    private void onStepHandler(int stepCount, String source, long cost, @Nullable ApiListenenr<SensorEventWrapper> listenenr) {
        SportTrace.sLatestFinalUploadStep = stepCount;
        mStepSource = source;
        DebugPanel.appendStepInfo(source, stepCount);
        SensorEventWrapper sensorEventWrapper = new SensorEventWrapper(stepCount, TimeHelper.getServiceTime());
        sensorEventWrapper.setSource(source);
        setStep(sensorEventWrapper, getSourceType());
        if (listenenr != null) {
            listenenr.onSuccess(sensorEventWrapper);
        }
        SportTrace.process("queryStep onStepChanged " + "stepCount=" + stepCount + "source = " + source);
    }

    /**
     * Label of the last delivered count, or null before any count has been delivered.
     */
    @Override
    public String getSource() {
        return mStepSource;
    }

    /**
     * Recomputes sdkStatus on each call, which also refreshes the DebugPanel fields.
     */
    @Override
    public boolean isPermissionAcquired() {
        return sdkStatus().hasPermission();
    }

    /**
     * Reads today's count in stages: SDK daily step, then SystemHealthStepManager, then
     * handleSelfSensorStep as the fallback. Whichever path wins ends in onStepHandler with the
     * same listener.
     */
    @Override public void queryStep(@Nullable final ApiListenenr<SensorEventWrapper> listener) {
        final long aliStepStart = SystemClock.uptimeMillis();
        SensorSystemStepService service = SensorSystemStepService.INSTANCE;
        // Refreshes the service's own count before the SDK read, ahead of any later use of it in
        // handleSelfSensorStep.
        if (service.enable()) {
            service.forceRefreshCurrentStep();
        }
        // When isHuawei() is true and a history read is in progress, the query is queued on
        // mSerialRunner and retried from there, behind the queued history tasks. The retry checks
        // the condition again and can queue once more.
        if (DeviceBrandUtils.isHuawei() && HistorySportStep.Companion.getInstance().isQuerying()) {
            SportTrace.warn("reading history and delay query");
            mSerialRunner.addTask(new Runnable() {
                @Override public void run() {
                    SportTrace.errorAndMonitor("delay_history_read", null);
                    queryStep(listener);
                }
            },ThreadManager.isMainThread());
            return;
        }
        PedometerSDK.readDailyStep(new OnStepChangedListener() {
            @Override
            public void onStepChanged(int stepCount, String stepType, String source) {
                SportTrace.process("queryStep alipay " + "stepCount=" + stepCount + "source = " + source);
                boolean sameInHistory = false;
                // A count equal to a stored past-day count sets sameInHistory, so
                // handleSelfSensorStep will prefer the self sensor count.
                if (HistorySportStep.Companion.getInstance().containInHistoryStep(stepCount)) {
                    SportTrace.errorAndMonitor("today is same", null);
                    sameInHistory =true;
                }
                // Each daily callback starts HistorySportStep's history read; this is how
                // isHuawei() devices start it, since setupSDK skips them.
                HistorySportStep.Companion.getInstance().startReadingHistoryStep();
                mCurrentStep = stepCount;
                SportTrace.sLatestAlipayCallbackTime = System.currentTimeMillis();
                SportTrace.sLatestAlipayStepSource = source;
                SportTrace.sLatestAlipayStep = stepCount;
                // capture is the time from the query start to the SDK callback and is used as the
                // cost on fallback paths; systemStart times the SystemHealthStepManager call
                // separately.
                long capture = SystemClock.uptimeMillis() - aliStepStart;
                long systemStart = SystemClock.uptimeMillis();
                final boolean finalIsSameInHistory = sameInHistory;
                SystemHealthStepManager.getInstance().getCurrentStep(new ApiListenenr<SensorEventWrapper>() {
                    @Override public void onSuccess(SensorEventWrapper sensorEventWrapper) {
                        // A positive system count wins over the SDK count. For example, system 0
                        // with SDK 4000 takes the fallback path with 4000.
                        if (sensorEventWrapper.getSteps() > 0) {
                            long cost = SystemClock.uptimeMillis() - systemStart;
                            SportTrace.sLatestSysHealthStep = (int) sensorEventWrapper.steps;
                            onStepHandler((int) sensorEventWrapper.getSteps(),sensorEventWrapper.getSource(),cost,listener);
                            SportMonitor.monitorStep((int) sensorEventWrapper.getSteps(),
                                sensorEventWrapper.getSource(), cost);
                            SportTrace.process("queryStep sys:" + sensorEventWrapper.getSteps() + " alipay:" + stepCount);
                        } else {
                            SportMonitor.monitorStep(stepCount, source, capture);
                            handleSelfSensorStep(source, stepCount, finalIsSameInHistory, capture, listener);
                        }
                    }

                    // An error falls back the same way as a non-positive system count, but without
                    // a SportMonitor.monitorStep call.
                    @Override public void onError(Error error) {
                        handleSelfSensorStep(source, stepCount, finalIsSameInHistory,capture,listener);
                    }
                });
            }
        });
    }

    /**
     * Queues one task per day for 1 to 7 days back on mSerialRunner, each reading that day's count
     * from PedometerSDK.readStep. The listener is called from the day-7 task; with tasks run in
     * queue order, the list then holds seven entries, newest day first.
     */
    @Override
    public void readHistoryStep(@NonNull final ApiListenenr<List<StepSource>> listener) {
        // Filled by the queued tasks as they run, not by this method.
        final List<StepSource> stepSources = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            final int finalI = i;
            mSerialRunner.addTask(new Runnable() {
                @Override
                public void run() {
                    // finalI is copied into a final local so each task reads its own day offset;
                    // TimeHelper computes a time on that past day.
                    Date date = new Date(TimeHelper.getPastDayTimeInMillis(-finalI, 0, 1));
                    StepSource stepSource = new StepSource(PedometerSDK.readStep(date), date.getTime());
                    // A past day equal to today's positive count is stored as 0 with the same
                    // timestamp. For example, mCurrentStep 5000 and a day read of 5000 gives
                    // StepSource(0, time).
                    if (stepSource.getStep() == mCurrentStep && mCurrentStep>0) {
                        SportTrace.errorAndMonitor("history same step", null);
                        stepSource = new StepSource(0, date.getTime());
                    }
                    stepSources.add(stepSource);
                    SportTrace.detail("read history:" + date + "-" + stepSource.getStep());
                    if (finalI == 7 && listener != null) {
                        listener.onSuccess(stepSources);
                    }
                }
            },false);
        }
    }


    @Override
    public void requestPermission() {
        checkPermission();
    }

    @Override
    public void resetContext(Context context) {
        this.mContext = context;
    }

    @Override
    @NonNull
    public SdkStatus sdkStatus() {
        SdkStatus sdkStatus = new SdkStatus();
        List<Pedometer> pedometers = PedometerSDK.getPedometer(
            new PedometerFilter.Builder().addDataType("manufacturer")
                .addPersmisionState("with_permission").build());
        boolean hasPermission = true;
        Pedometer pedometer = null;
        if (pedometers == null || pedometers.isEmpty()) {
            sdkStatus.setStatus(-1001, "not sdk find");
        } else {
            pedometer = pedometers.get(0);
            hasPermission = PedometerSDK.checkPermission(pedometer);
            if (pedometer instanceof PermissionChecker) {
                PedometerStatus pedometerStatus = ((PermissionChecker) pedometer).getPedometerStatus(mContext);
                // The pedometer status code is consulted only when the SDK check fails; otherwise
                // the code stays as SdkStatus was created.
                if (!hasPermission) {
                    if (pedometerStatus != null) {
                        sdkStatus.setStatus(pedometerStatus.code, pedometerStatus.message);
                        // Codes 205, 101 and 204 mean no permission, and other codes of 200 or
                        // more count as granted. For example, 203 gives true, and 150 gives true
                        // only if the last source was "sensor".
                        if (pedometerStatus.code == 205) {
                            hasPermission = false;
                        } else if (pedometerStatus.code == 101) {
                            hasPermission = false;
                        } else if(pedometerStatus.code == 204){
                            hasPermission = false;
                        }else if (pedometerStatus.code >= 200) {
                            hasPermission = true;
                        } else {
                            hasPermission = "sensor".equals(mStepSource);
                        }
                    } else {
                        sdkStatus.setStatus(-1002, "sdk status is null");
                    }
                }
            } else {
                sdkStatus.setStatus(-1003, "sdk type is illegal:" + pedometer.getClass().getSimpleName());
            }
        }
        // The debug panel is updated on every evaluation, including those from
        // isPermissionAcquired.
        DebugPanel.setPermissionCode(sdkStatus.code);
        DebugPanel.setPermissionInfo(pedometer, hasPermission);
        sdkStatus.setPermission(hasPermission);
        return sdkStatus;

    }

    /**
     * Installs the SDK proxies before registering pedometers and calling PedometerSDK.init, then
     * fires StepTrigger and may start history reading.
     */
    public void setupSDK() {
        HealthProxy.set(Environment.class,new Environment() {
            // Created lazily on the first getHandler call on its own HandlerThread, then reused.
            Handler handler;
            @Override public Context getContext() {
                return DingtalkBase.getInstance().getApplication();
            }

            @Override public Handler getHandler() {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("step-handler-thread");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());

                }

                return handler;
            }
        });
        // Routes the SDK's permission requests through PermissionCompat. The result is a single
        // entry, 0 for granted or -1 for denied (Android's PERMISSION_GRANTED and
        // PERMISSION_DENIED values), however many permissions were asked for. It returns true to
        // report that the request was handled.
        HealthProxy.set(PermissionRequestProxy.class, new PermissionRequestProxy() {
            @Override public boolean requestPermissions(Activity activity, String[] permissions, int requestCode,
                PermissionsResultCallback callback) {
                PermissionCompat.checkRequestPermissions(activity, requestCode, permissions,
                    new PermissionCallbackAdapter() {
                        @Override
                        public void grant() {
                            callback.onRequestPermissionsResult(requestCode, permissions, new int[] {0});
                            SportTrace.process("alipay permission proxy granted:"+ Arrays.toString(permissions)+" code:"+requestCode);
                        }

                        @Override
                        public void onDenied() {
                            callback.onRequestPermissionsResult(requestCode, permissions, new int[] {-1});
                            SportTrace.process("alipay permission proxy denied:"+Arrays.toString(permissions)+" code:"+requestCode);
                        }

                    });
                return true;
            }
        });
        // SDK events and traces are only logged at detail level as JSON.
        HealthProxy.set(UserTraceProxy.class, new UserTraceProxy() {
            @Override public void onEvent(String eventId, Map<String, Object> map, int arg) {
                SportTrace.detail("alipay onEvent:" + eventId + " map:"+GsonUtil.toJson(map) +" "+arg);
            }

            @Override public void onTrace(Map<String, Object> map) {
                SportTrace.detail("alipay onTrace:" + GsonUtil.toJson(map));
            }
        });
        HealthProxy.set(ConfigCenter.class, new ConfigCenterImpl());
        HealthProxy.set(Logger.class, new LoggerImpl());
        HealthProxy.set(ThreadExecutor.class, new ThreadExecutorImpl());
        HealthProxy.set(SyncStepRecordProxy.class, new SyncStepRecordProxyImpl());
        PedometerFactory.registerPedometer(DefaultPedometer.class);
        PedometerFactory.registerPedometer(JoviPedometer.class);
        PedometerFactory.registerPedometer(FlyMePedometer.class);
        PedometerFactory.registerPedometer(MiuiPedometer.class);
        PedometerFactory.registerPedometer(ZuiPedometer.class);
        // HiHealthPedometer and HeyTapPedometer are registered only when the device's health name
        // is not in ConfigManager's disabled list and the matching version check passes.
        if (!ConfigManager.getInstance().getUnableSdkList().contains(DeviceBrandUtils.getHealName())) {
            if (needNotDowngradeForHuawei()) {
                PedometerFactory.registerPedometer(HiHealthPedometer.class);
            }
            if (needNotDowngradeForOppo()) {
                PedometerFactory.registerPedometer(HeyTapPedometer.class);
            }
        }
        // The trigger point is added before init; the trigger fires only after the step listener
        // is registered.
        TriggerPointAgent.getInstance().addTriggerPoint(StepTrigger.get());
        PedometerSDK.init( DingtalkBase.getInstance().getApplication());
        // Counts are pulled through readDailyStep in queryStep, so pushed changes are ignored
        // here.
        PedometerSDK.registerOnStepChangedListener(new OnStepChangedListener() {
            @Override public void onStepChanged(int stepCount, String stepType, String stepSource) {
                // 步数变化在此不做处理
            }
        });
        StepTrigger.get().trigger();
        SportTrace.process("alipay sdk init done");
        // History pre-read happens only when SystemHealthStepManager is unsupported; isHuawei()
        // devices get the interval but start reading from queryStep's callback instead.
        if (!SystemHealthStepManager.getInstance().isSupport()) {
            mSerialRunner.setInterval(delayReadHistoryGap());
            if (!DeviceBrandUtils.isHuawei()) {
                HistorySportStep.Companion.getInstance().startReadingHistoryStep();
            }
        }
    }

    @Override
    public boolean startStep() {
        // Queries once without a listener, so the result reaches consumers only through setStep in
        // onStepHandler; the method returns true in every case.
        queryStep(null);
        super.startStep();
        return true;
    }

    @Override
    public void stopStep() {
        super.stopStep();
    }

    @Override
    public void checkPermission(final IStepSources.sdkStatusCallback callback) {
        // Runs the same evaluation as sdkStatus, then reports through the callback. In the
        // synchronous path the callback runs on the caller's thread; in the async path it runs on
        // the UI thread.
        final SdkStatus sdkStatus = new SdkStatus();
        List<Pedometer> pedometers = PedometerSDK.getPedometer(
            new PedometerFilter.Builder().addDataType("manufacturer")
                .addPersmisionState("with_permission").build());
        boolean hasPermission = true;
        Pedometer pedometer = null;
        if (pedometers == null || pedometers.isEmpty()) {
            sdkStatus.setStatus(-1001, "not sdk find");
        } else {
            pedometer = pedometers.get(0);
            hasPermission = PedometerSDK.checkPermission(pedometer);
            if (pedometer instanceof PermissionChecker) {
                PedometerStatus pedometerStatus = ((PermissionChecker) pedometer)
                    .getPedometerStatus(mContext);
                if (!hasPermission) {
                    if (pedometerStatus != null) {
                        sdkStatus.setStatus(pedometerStatus.code, pedometerStatus.message);
                        if (pedometerStatus.code == 205) {
                            hasPermission = false;
                        } else if (pedometerStatus.code == 101) {
                            hasPermission = false;
                        } else if(pedometerStatus.code == 204){
                            hasPermission = false;
                        }else if (pedometerStatus.code >= 200) {
                            hasPermission = true;
                        } else {
                            hasPermission = "sensor".equals(mStepSource);
                        }
                    } else {
                        sdkStatus.setStatus(-1002, "sdk status is null");
                    }
                }
            } else {
                sdkStatus.setStatus(-1003, "sdk type is illegal:" + pedometer.getClass().getSimpleName());
            }
        }
        DebugPanel.setPermissionCode(sdkStatus.code);
        DebugPanel.setPermissionInfo(pedometer, hasPermission);
        sdkStatus.setPermission(hasPermission);
        // The async recheck runs only when permission is missing, the pedometer is a
        // PermissionChecker and ConfigManager enables it; it then replaces the code and permission
        // before calling back.
        if (!hasPermission && pedometer instanceof PermissionChecker && ConfigManager.getInstance().enableAsyncCheckPermission()) {
            final Pedometer finalPedometer = pedometer;
            ThreadManager.execute(new Runnable() {
                @Override public void run() {
                    ((PermissionChecker)finalPedometer).checkPermission(mContext, new PermissionCallback() {
                        @Override public void onPermissionResult(boolean hasPermission, int systemPermissionCode) {
                            // The system permission code and the fixed message replace whatever
                            // status the synchronous evaluation set.
                            sdkStatus.setStatus(systemPermissionCode,"async sdk permission callback");
                            sdkStatus.setPermission(hasPermission);
                            ThreadManager.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    callback.sdkStatus(sdkStatus);
                                }
                            });
                        }
                    });
                }
            });

        }else{
            callback.sdkStatus(sdkStatus);
        }
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public boolean isNeedPermission() {
        return true;
    }
}
