/*
 * Exposes a static entry point for a step counter that keeps several data sources behind
 * `PedometerAgent`. `init` installs default storage, logging and tracing proxies where none are
 * set, starts the data-source agent, the trigger agent and the device state manager, and only then
 * marks the SDK as initialized. Reads go through `PedometerAgent`, either on demand or when a
 * trigger point fires the listener set by `registerOnStepChangedListener`, and `isAcrossDayStep`
 * can zero a count that looks carried over from the previous day. The filter methods choose data
 * sources by kind and by permission state, and several methods return null, 0 or -1 before `init`.
 */
package com.alibaba.health.pedometer.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.PedometerAgent;
import com.alibaba.health.pedometer.core.datasource.agent.StepDataManager;
import com.alibaba.health.pedometer.core.datasource.feature.OnStepChangedListener;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionChecker;
import com.alibaba.health.pedometer.core.datasource.feature.RequestPermissionListener;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.datasource.sensor.core.SensorPedometer;
import com.alibaba.health.pedometer.core.detector.PedometerDataDetector;
import com.alibaba.health.pedometer.core.permission.DeviceStateManager;
import com.alibaba.health.pedometer.core.permission.PermissionManager;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.LocalStorage;
import com.alibaba.health.pedometer.core.proxy.Logger;
import com.alibaba.health.pedometer.core.proxy.ThreadExecutor;
import com.alibaba.health.pedometer.core.proxy.UserTraceProxy;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.proxy.impl.DefaultLocalStorageImpl;
import com.alibaba.health.pedometer.core.proxy.impl.DefaultLoggerImpl;
import com.alibaba.health.pedometer.core.proxy.impl.DefaultUserTraceProxyImpl;
import com.alibaba.health.pedometer.core.trigger.SensorTriggerPoint;
import com.alibaba.health.pedometer.core.trigger.TriggerPoint;
import com.alibaba.health.pedometer.core.trigger.TriggerPointAgent;
import com.alibaba.health.pedometer.core.util.PedometerInstrumentationUtils;
import com.alibaba.health.pedometer.core.util.ThrowableHandler;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 计步器框架的入口类，必须先调init方法
 * <p/>
 * 接入流程：
 * <p/>
 * 1.浅层检查权限，通过getPermissionPedometer方法拿到校验Ability实现类(Pedometer & PermissionChecker)
 * 如果已授权，则步骤也和2类似
 * 2.检查权限状态，通过getPedometerStatus方法拿到PedometerStatus信息，
 * <p/>
 * 3.根据PedometerStatus提示用户，或者开启授权页，并设置到PedometerSDK中
 * <p/>
 * 4.设置StepListener
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", Product = ":android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product")
public class PedometerSDK {

    /**
     * Set true only at the end of `init` and reset by `destroy`; `init` returns early while it is
     * true, and `destroy` does nothing while it is false.
     */
    private static volatile boolean initialized = false;

    /**
     * The trigger callback copies this into a local before using it, so an
     * `unregisterOnStepChangedListener` that runs mid-trigger cannot null it between the check and
     * the call.
     */
    private static volatile OnStepChangedListener stepChangedListener;

    /**
     * Counted down at the end of `init`; it is never replaced, so once released it stays at zero,
     * even after `destroy` and another `init`.
     */
    private static CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Keeps sources without `PermissionChecker`, and checkers whose status code is below 200; for
     * example, code 100 is kept and 200 or 350 is dropped. It builds a new list, so empty input
     * gives an empty list.
     */
    private static List<Pedometer> filterWithoutPermission(@NonNull List<Pedometer> sources) {
        Environment environment = HealthProxy.get(Environment.class);
        List<Pedometer> filterList = new ArrayList<>();
        for (Pedometer pedometer : sources) {
            if (pedometer instanceof PermissionChecker) {
                if (((PermissionChecker) pedometer).getPedometerStatus(environment.getContext()).code >= 200) {
                    continue;
                } else {
                    filterList.add(pedometer);
                }

            } else {
                filterList.add(pedometer);
            }
        }

        return filterList;
    }

    public static void addTriggerPoint(TriggerPoint triggerPoint) {
        TriggerPointAgent.getInstance().addTriggerPoint(triggerPoint);
    }

    /**
     * Null or empty `permissionResult` returns the input list itself. Otherwise only
     * `PermissionChecker` sources can survive: any with status 200 or higher are dropped,
     * "permission_granted" keeps those `PermissionManager` records as granted, and
     * "permission_denied" keeps those it records as not granted. Plain `Pedometer` sources, and
     * every source under any other result string, are dropped.
     */
    private static List<Pedometer> filterByPermissionResult(
            @NonNull List<Pedometer> sources, @Nullable String permissionResult) {
        if (TextUtils.isEmpty(permissionResult)) {
            return sources;
        }

        List<Pedometer> filterList = new ArrayList<>();

        Environment environment = HealthProxy.get(Environment.class);
        for (Pedometer pedometer : sources) {
            boolean checker = pedometer instanceof PermissionChecker;
            if (checker && ((PermissionChecker) pedometer).getPedometerStatus(environment.getContext()).code >= 200) {
                // The status is queried a second time only to put its code in the log.
                HealthLogger.d("PedometerManager", "filter#unable source:" + pedometer.getDataSource() + ",code" + ((PermissionChecker) pedometer).getPedometerStatus(environment.getContext()).code);
                continue;
            }

            if (checker && TextUtils.equals(permissionResult, "permission_granted") && PermissionManager.checkPermission(pedometer.getDataSource())) {
                HealthLogger.d("PedometerManager", "filter#permission allow:" + pedometer.getDataSource());
                filterList.add(pedometer);
                continue;
            }


            if (checker && TextUtils.equals(permissionResult, "permission_denied") && !PermissionManager.checkPermission(pedometer.getDataSource())) {
                HealthLogger.d("PedometerManager", "filter#permission denied:" + pedometer.getDataSource());
                filterList.add(pedometer);
            }
        }

        return filterList;
    }

    /**
     * The cast assumes a `PermissionChecker`; `requestPermission` checks this before calling.
     * Anything thrown by the checker's `requestPermission` propagates to that caller.
     */
    private static void requestPedometerPermission(final Pedometer pedometer, Activity activity, final RequestPermissionListener listener) {
        ((PermissionChecker) pedometer).requestPermission(activity, new RequestPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // PermissionManager records the result before the caller's listener runs, so
                // checkPermission inside onPermissionGranted or onPermissionDenied sees the new
                // state.
                PermissionManager.updatePermissionState(pedometer.getDataSource(), true);
                listener.onPermissionGranted();
                HealthLogger.d("PedometerManager", "requestPermission onPermissionGranted");
            }

            @Override
            public void onPermissionDenied() {
                PermissionManager.updatePermissionState(pedometer.getDataSource(), false);
                listener.onPermissionDenied();
                HealthLogger.d("PedometerManager", "requestPermission onPermissionDenied");
            }
        });
    }

    /**
     * Sources without a permission step count as granted; others use the state recorded in
     * `PermissionManager`, which `requestPedometerPermission` updates.
     */
    public static boolean checkPermission(Pedometer pedometer) {
        if (!(pedometer instanceof PermissionChecker)) {
            return true;
        }

        return PermissionManager.checkPermission(pedometer.getDataSource());
    }

    /**
     * 检查是否跨天步数
     * @param step 步数
     * @param usedDataSource 正在使用的数据源
     * @return 是否跨天的步数
     */
    private static boolean isAcrossDayStep(int step, String usedDataSource) {
        // The config switch defaults to false, and while it is off no count is ever treated as
        // carried over.
        boolean enable = ConfigService.getBoolean("step_prevent_across_day_step", false);

        if (!enable) {
            return false;
        }

        //过滤一
        //非同一天
        //拿到前一次上报step、dataSource的时间戳，如果不是同一天，则过滤(即不传给业务层)
        if (!TimeHelper.isSameDay(TriggerPointAgent.getInstance().getTimeStamp(), System.currentTimeMillis())) {
            Map<String, Object> tracePrams = new HashMap<>();
            tracePrams.put("usedDataSource", usedDataSource);
            tracePrams.put("step", step);
            tracePrams.put("seed", "1");
            UserTraceManager.onEvent("across_step", tracePrams, 2);
            HealthLogger.d("PedometerManager", "seed 1,across day step ..." + step);
            return true;
        }

        //过滤二
        // 当且仅当：
        //   1.步数大于1000步
        //   2.当前时间介于当天0点到0点之后配置的分钟数（默认1分钟）之内
        //   以上2点全满足时，视为跨天步数
        if (step > 1000 && System.currentTimeMillis() < TimeHelper.getZeroTimeOfToday() + ConfigService.getInt("step_prevent_across_day_time", 1) * 60 * 1000) {
            Map<String, Object> tracePrams = new HashMap<>();
            tracePrams.put("usedDataSource", usedDataSource);
            tracePrams.put("step", step);
            tracePrams.put("seed", "2");
            UserTraceManager.onEvent("across_step", tracePrams, 2);
            HealthLogger.d("PedometerManager", "seed 2,across day step..." + step);
            return true;
        }

        return false;
    }

    /**
     * 销毁
     */
    public static void destroy() {
        // The trigger agent is stopped before the data agent. The step listener is not cleared,
        // but `onTrigger` checks `hasInitialized` and only logs after `destroy`.
        if (!initialized) {
            return;
        }

        TriggerPointAgent.getInstance().onDestroy();
        PedometerAgent.getInstance().onDestroy();

        HealthLogger.d("PedometerManager", "pedometer sdk destroy");

        initialized = false;
    }

    /**
     * 获取 DataSource
     *
     * @return 数据源列表，无数据源时为null
     */
    @Nullable
    public static List<String> getDataSource() {
        // The agent holds the sources as a JSON array string; null or empty gives null, and
        // anything else is parsed into a list of strings.
        String dataSource = PedometerAgent.getInstance().getDataSource();
        if (TextUtils.isEmpty(dataSource)) {
            return null;
        } else {
            return JSON.parseArray(dataSource, String.class);
        }
    }

    /**
     * {@link PedometerSDK#getSupportPedometer() }
     */
    public static List<Pedometer> getPedometer(PedometerFilter filter) {
        // No init check is made here; the method returns null when the agent has no sources.
        // `filter.dataType` must be non-null because `contains` is called on it first.
        List<Pedometer> pedometers = PedometerAgent.getInstance().getPedometers();
        if (pedometers == null || pedometers.isEmpty()) {
            return null;
        }

        List<Pedometer> filterList = new ArrayList<>();
        for (Pedometer pedometer : pedometers) {
            // Matching is by substring, so a dataType such as "sensor,manufacturer" keeps both
            // kinds, and an empty dataType keeps every source.
            if (filter.dataType.contains("sensor") && pedometer instanceof SensorPedometer) {
                HealthLogger.d("PedometerManager", "filter#dataType sensor:" + pedometer.getDataSource());
                filterList.add(pedometer);
                continue;
            }

            if (filter.dataType.contains("manufacturer") && pedometer instanceof SpecifiedBrandAbility) {
                HealthLogger.d("PedometerManager", "filter#dataType manufacturer:" + pedometer.getDataSource());
                filterList.add(pedometer);
                continue;
            }

            if (TextUtils.isEmpty(filter.dataType)) {
                HealthLogger.d("PedometerManager", "filter#dataType none:" + pedometer.getDataSource());
                filterList.add(pedometer);
            }

        }

        // "without_permission" takes precedence, and `permissionResult` is then ignored.
        if (TextUtils.equals(filter.permissionState, "without_permission")) {
            return filterWithoutPermission(filterList);
        }

        return filterByPermissionResult(filterList, filter.permissionResult);
    }

    /**
     * 获取必须申请权限的Pedometer实现类
     *
     * @param context 上下文环境
     * @return pedometers
     */
    public static List<PermissionChecker> getPermissionPedometer(Context context) {

        // Returns null rather than an empty list before `init`.
        if (!hasInitialized()) {
            return null;
        }

        return PedometerAgent.getInstance().getPermissionPedometer(context);
    }

    /**
     * 获取可以用作计步的数据源Pedometer
     *
     * @return pedometers
     * @see {@link PedometerSDK#getPedometer}
     */
    public static List<Pedometer> getSupportPedometer() {

        if (!hasInitialized()) {
            return null;
        }

        return PedometerAgent.getInstance().getPedometers();
    }

    /**
     * 判断SDK是否初始化
     */
    public static boolean hasInitialized() {
        return initialized;
    }

    /**
     * 初始化
     */
    public static void init(Application context) {
        if (initialized) {
            //避免重复初始化
            return;
        }
        // The sensor trigger point is added before the agents start, so
        // `TriggerPointAgent.onCreate` sees it.
        TriggerPointAgent.getInstance().addTriggerPoint(SensorTriggerPoint.get());

        // Proxies the host installs earlier take precedence; a default is set only where none
        // exists, so custom implementations must be set before `init`.
        if (HealthProxy.get(LocalStorage.class) == null) {
            HealthProxy.set(LocalStorage.class, new DefaultLocalStorageImpl());
        }

        if (HealthProxy.get(Logger.class) == null) {
            HealthProxy.set(Logger.class, new DefaultLoggerImpl());
        }

        if (HealthProxy.get(UserTraceProxy.class) == null) {
            HealthProxy.set(UserTraceProxy.class, new DefaultUserTraceProxyImpl());
        }

        PedometerAgent.getInstance().onCreate(context);
        TriggerPointAgent.getInstance().onCreate(context);
        DeviceStateManager.get().register(context);

        // The flag is set only after every component is created, so `hasInitialized` returning
        // true means the agents are running.
        initialized = true;
        initLatch.countDown();

        HealthLogger.d("PedometerManager", "pedometer sdk init");
    }

    /**
     * 触发步数读取
     *
     * @param listener 步数读取监听器
     */
    public static void readDailyStep(final OnStepChangedListener listener) {
        // The method returns silently when not initialized, when the listener is null, or when no
        // `ThreadExecutor` proxy is set. `init` installs no default executor, so the host must
        // provide one.
        if (!hasInitialized()) {
            return;
        }

        if (listener == null) {
            return;
        }

        ThreadExecutor proxy = HealthProxy.get(ThreadExecutor.class);
        if (proxy == null) {
            return;
        }
        // The timestamp is refreshed on the caller's thread before the task is posted, so the
        // same-day check inside compares against this read.
        TriggerPointAgent.getInstance().updateTimeStamp();
        proxy.execute(new Runnable() {
            @Override
            public void run() {
                UserTraceManager.traceBegin("api");
                // The sensor trigger point is flushed before reading.
                SensorTriggerPoint.get().flush();
                TriggerPointAgent.getInstance().setPointSource("api");

                int step = PedometerAgent.getInstance().readDailyStep();
                String dataSource = StepDataManager.get().getDataSource();
                // Takes the larger of the agent's read and the stored daily count; for example,
                // 1200 read and 1500 stored report 1500.
                if (step < StepDataManager.get().getDailyCount()) {
                    step = StepDataManager.get().getDailyCount();
                }
                HealthLogger.d("PedometerManager", "trigger point:api" + ",count:" + step + ",dataSource:" + dataSource);
                //只有在同一天的步数才能上报
                if (isAcrossDayStep(step, dataSource)) {
                    step = 0;
                }
                listener.onStepChanged(step, "api", dataSource);
                UserTraceManager.traceEnd();
            }
        });
    }

    /**
     * 同步读取获取步数
     *
     * @return 今日运动步数
     */
    public static int readDailyStepSync() {
        if (!hasInitialized()) {
            return 0;
        }

        // Runs on the caller's thread, with neither the stored-count maximum nor the across-day
        // check that the async `readDailyStep` applies.
        return PedometerAgent.getInstance().readDailyStep();
    }

    /**
     * 读取某一天的步数
     *
     * @param date 日期
     * @return 该天数运动步数 -1则时未开始初始化
     */
    public static int readStep(Date date) {
        // -1 marks the uninitialized case, so it cannot be confused with a real 0 count.
        if (!hasInitialized()) {
            return -1;
        }

        return PedometerAgent.getInstance().readStep(date);
    }

    /**
     * 注册步数监听器
     *
     * @param listener 步数监听器
     */
    public static void registerOnStepChangedListener(OnStepChangedListener listener) {
        // A null listener is ignored rather than unregistering; use
        // `unregisterOnStepChangedListener` for that. Each call installs a new trigger listener,
        // which restarts both timers below.
        if (listener == null) {
            return;
        }

        stepChangedListener = listener;
        TriggerPointAgent.getInstance().setListener(new TriggerPoint.OnTriggerListener() {


            // Starts at registration time, so the first sensor reset can happen only after 60
            // seconds.
            volatile long lastRestTime = System.currentTimeMillis();
            // Any non-sensor trigger moves this forward; a "sensorChanged" trigger moves it only
            // when more than 30 seconds have passed since the last update.
            long lastSensorLogTime = System.currentTimeMillis();

            @Override
            public void onTrigger(String pointSource) {
                try {
                    if (!hasInitialized()) {
                        HealthLogger.d("PedometerManager", "onTrigger not initialized：" + pointSource);
                        return;
                    }

                    final OnStepChangedListener currentListener = stepChangedListener;
                    if (currentListener == null) {
                        return;
                    }

                    HealthLogger.d("PedometerManager", "trigger point：" + pointSource);
                    PedometerInstrumentationUtils.beforeRead();
                    long now = System.currentTimeMillis();
                    // For example, a "sensorChanged" trigger 10 s after the last update leaves the
                    // time unchanged, and one 40 s after updates it.
                    if (!TextUtils.equals(pointSource, "sensorChanged") || ((now - lastSensorLogTime) > 30 * 1000)) {
                        lastSensorLogTime = now;
                    }
                    int step = PedometerAgent.getInstance().readDailyStep();
                    String dataSource = StepDataManager.get().getDataSource();

                    //非sensor触发点时，只有在同一天的步数才能上报，否则为0
                    if (isAcrossDayStep(step, dataSource) && !TextUtils.equals(pointSource, "sensorChanged")) {
                        step = 0;
                    }

                    currentListener.onStepChanged(step, pointSource, dataSource);
                    //计步结束监听回调
                    PedometerDataDetector.getInstance().stopCollectMetaData(step);

                    if (!TextUtils.equals(pointSource, "sensorChanged")) {
                        // For example, a non-sensor trigger 90 s after the last reset re-registers
                        // the sensor trigger point and restarts the 60 s interval; one 30 s after
                        // does nothing.
                        if ((now - lastRestTime) > 60 * 1000) {
                            //非sensor触发点的时候，对sensor触发点进行重置
                            HealthLogger.d("PedometerManager", "rest sensor trigger point");
                            SensorTriggerPoint.get().unregister();
                            SensorTriggerPoint.get().register();
                            lastRestTime = now;
                        }
                    }

                    // This method has no `traceBegin`; the call closes whatever trace is open on
                    // this thread.
                    UserTraceManager.traceEnd();
                } catch (Throwable e) {
                    HealthLogger.e("PedometerManager", "onTrigger ..." + e);
                    if (ThrowableHandler.handle(e, "trigger_" + pointSource)) {
                        return;
                    }
                    Map<String, Object> tracePrams = new HashMap<>();
                    tracePrams.put("error", e.toString());
                    tracePrams.put("trigger_point", pointSource);
                    UserTraceManager.onEvent("pedometer_error", tracePrams, 0);
                }
            }
        });
    }

    /**
     * 申请权限
     *
     * @param pedometer 计步数据源
     * @param listener 权限申请结果监听器
     */
    public static void requestPermission(final Pedometer pedometer, Activity activity,
                                         final RequestPermissionListener listener) {
        // Sources without a permission step are reported as granted at once, on the caller's
        // thread. `listener` must be non-null on every path.
        if (!(pedometer instanceof PermissionChecker)) {
            listener.onPermissionGranted();
            return;
        }

        try {
            requestPedometerPermission(pedometer, activity, listener);
        } catch (Throwable throwable) {
            // A throw while starting the request reports denial, and `PermissionManager` keeps its
            // previous state for that source.
            listener.onPermissionDenied();
        }

    }

    /**
     * 取消步数监听器
     */
    public static void unregisterOnStepChangedListener() {
        // The agent listener is cleared before the field. A trigger already running keeps its
        // local copy and may still call the old listener once.
        TriggerPointAgent.getInstance().setListener(null);
        stepChangedListener = null;
    }

}
