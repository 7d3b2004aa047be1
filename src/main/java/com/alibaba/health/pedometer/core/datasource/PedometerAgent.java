/*
 * Singleton that holds the concrete pedometers and combines them into one step source. onCreate
 * builds the list through PedometerFactory and stores the context, and most other methods depend
 * on both; onDestroy tears the list down and clears the flags so a later onCreate can rebuild it.
 * readDailyStep checks each source's permission and reads its daily total, either directly or
 * through a callback with a 1.5 s wait depending on "step_enable_sync". It then picks the largest
 * count, with special rules for the sensor source, saves the result through StepDataManager and
 * reports a "read_daily_step" event. The first read that is not triggered by a sensor change also
 * appends the lazily created pedometers.
 */
package com.alibaba.health.pedometer.core.datasource;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.health.pedometer.core.datasource.agent.StepDataManager;
import com.alibaba.health.pedometer.core.datasource.feature.DependentApp;
import com.alibaba.health.pedometer.core.datasource.feature.OnStepEventChangedListener;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionCallback;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionChecker;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionResult;
import com.alibaba.health.pedometer.core.datasource.sensor.SystemSensorManagerAgent;
import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.datasource.sensor.core.SensorPedometer;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alibaba.health.pedometer.core.detector.PedometerDataDetector;
import com.alibaba.health.pedometer.core.permission.PermissionManager;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.trigger.TriggerPointAgent;
import com.alibaba.health.pedometer.core.util.DeviceUtils;
import com.alibaba.health.pedometer.core.util.PedometerInstrumentationUtils;
import com.alibaba.health.pedometer.core.util.ThrowableHandler;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class PedometerAgent implements Pedometer, OnStepEventChangedListener {

    /**
     * Cached answer of isSDKAvailable as "true" or "false"; an empty or null value means it has
     * not been computed yet. Once set, later calls return it without checking permissions again.
     */
    private String sdkAvailable;
    /**
     * Replaced as a whole by createPedometers, extended by createLazyPedometers and cleared by
     * onDestroy. getPedometers hands out this same list object.
     */
    private List<Pedometer> pedometers = new ArrayList<Pedometer>();
    /**
     * Guards onCreate and onDestroy so that each does its work only once per create/destroy cycle.
     */
    private volatile boolean initialized = false;
    private Context context;

    /**
     * Set before the factory call, so lazy creation is attempted once per cycle even when the
     * factory returns nothing; onDestroy resets it.
     */
    private volatile boolean lazyCreated = false;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen exactly once.
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    private static class SingletonHandler {
        private static final PedometerAgent instance = new PedometerAgent();
    }

    /**
     * Turns the callback-based read into a blocking call that waits at most 1500 ms. If the
     * callback has not fired by then, the StepData is returned unfilled, and the callback may
     * still write into it later.
     */
    private StepData readDailyStepBlocking(Context context, Pedometer pedometer) throws InterruptedException {
        final StepData stepData = new StepData();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        pedometer.readDailyStep(context, new StepCallback() {
            @Override
            public void onResult(boolean success, int stepCount) {
                stepData.success = success;
                stepData.count = stepCount;
                countDownLatch.countDown();
            }
        });

        // The wait is skipped when the pedometer already invoked the callback synchronously inside
        // readDailyStep.
        if (countDownLatch.getCount() == 1) {
            countDownLatch.await(1500L, TimeUnit.MILLISECONDS);
        }
        return stepData;
    }

    /**
     * With "step_enable_sync" on (the default), the synchronous check maps directly to GRANTED or
     * DENIED. Otherwise a DependentApp checker whose package is not installed yields NOT_INSTALL,
     * and the rest go through the asynchronous check with a 1500 ms wait.
     */
    private PermissionResult checkPermissionBlocking(Context context, final PermissionChecker permissionChecker) throws InterruptedException {
        if (ConfigService.getBoolean("step_enable_sync", true)) {
            HealthLogger.d("PedometerAgent", "step_enable_sync:true");
            if (permissionChecker.checkPermission(context)) {
                return PermissionResult.GRANTED;
            } else {
                return PermissionResult.DENIED;
            }
        }
        HealthLogger.d("PedometerAgent", "step_enable_sync:false");
        if (permissionChecker instanceof DependentApp) {
            String packageName = ((DependentApp) permissionChecker).getPackageName();
            boolean installed = DeviceUtils.checkAppInstalled(context, packageName);
            if (!installed) return PermissionResult.NOT_INSTALL;
        }
        // The callback writes granted and code into this TIMEOUT instance, and that same instance
        // is returned, so readDailyStep reads its fields from it.
        final PermissionResult result = PermissionResult.TIMEOUT;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        permissionChecker.checkPermission(context, new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted, int resultCode) {
                result.granted = granted;
                result.code = resultCode;
                countDownLatch.countDown();
            }
        });
        if (countDownLatch.getCount() == 1) {
            countDownLatch.await(1500L, TimeUnit.MILLISECONDS);
        }

        return result;
    }

    /**
     * Creates the lazy pedometers, calls onCreate on each with the stored context, and only then
     * appends them, so later reads see them fully initialised.
     */
    private void createLazyPedometers() {
        if (lazyCreated) {
            return;
        }
        lazyCreated = true;
        HealthLogger.d("PedometerAgent", "create lazy pedometer");
        List<Pedometer> lazyPedometers = PedometerFactory.createLazyPedometer(context);
        if (lazyPedometers == null || lazyPedometers.isEmpty()) {
            return;
        }

        for (Pedometer pedometer : lazyPedometers) {
            HealthLogger.d("PedometerAgent", pedometer.getDataSource() + " onCreate ");
            pedometer.onCreate(context);
        }

        pedometers.addAll(lazyPedometers);
    }

    /**
     * isSupported checks only whether the list is non-empty, so onCreate runs on the children only
     * when the factory returned at least one.
     */
    private void createPedometers(Context context) {
        pedometers = PedometerFactory.createPedometer(context);

        if (!isSupported(context)) {
            return;
        }

        for (Pedometer pedometer : pedometers) {
            pedometer.onCreate(context);
        }
    }

    private static void saveStepData(String useSource, Map<String, Object> steps, int stepCount) {
        StepDataManager.get().update(useSource, steps, stepCount);
    }

    /**
     * Reads triggered by "sensorChanged" are never reported. An empty map gets an empty
     * "use_source" so the event always carries that key. The caller's map is modified in place.
     */
    private static void reportReadDailyStep(Map<String, Object> params) {
        String key = "read_daily_step";
        String triggerType = TriggerPointAgent.getInstance().getPointSource();
        if (TextUtils.equals(triggerType, "sensorChanged")) {
            return;
        }
        if (params.isEmpty()) {
            params.put("trigger", triggerType);
            params.put("use_source", "");
            UserTraceManager.onEvent(key, params, 1);
        } else {
            params.put("trigger", triggerType);
            UserTraceManager.onEvent(key, params, 1);
        }
    }

    public static PedometerAgent getInstance() {
        return SingletonHandler.instance;
    }

    /**
     * Reads "step_use_sdk_first", defaulting to true, and is also true when no ConfigCenter is
     * registered. Boolean.valueOf is true only for "true", ignoring case, so any other value such
     * as "yes" turns SDK-first off.
     */
    private static boolean isUseSdkFirst() {
        final ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            return true;
        } else {
            final String isTask = configCenter.getConfig("step_use_sdk_first", "true");
            final boolean isTaskValue = Boolean.valueOf(isTask);
            return isTaskValue;
        }
    }

    @Override
    public String getDataSource() {
        if (!isSupported(context)) {
            return null;
        }
        List<String> dataSources = new ArrayList<String>();
        for (int i = 0; i < pedometers.size(); i++) {
            dataSources.add(pedometers.get(i).getDataSource());
        }
        return JSON.toJSONString(dataSources);
    }

    public List<Pedometer> getPedometers() {
        return pedometers;
    }

    /**
     * Returns null when there are no pedometers; otherwise a new list that may be empty if no
     * child implements PermissionChecker.
     */
    public List<PermissionChecker> getPermissionPedometer(Context context) {
        if (!isSupported(context)) {
            return null;
        }
        List<PermissionChecker> permissionCheckers = new ArrayList<PermissionChecker>();
        for (int i = 0; i < pedometers.size(); i++) {
            Pedometer pedometer = pedometers.get(i);
            if (pedometer instanceof PermissionChecker) {
                permissionCheckers.add((PermissionChecker) pedometer);
            }
        }
        return permissionCheckers;
    }

    /**
     * 确认是否有可用的SDK（非sensor且已获得权限的来源）
     */
    public boolean isSDKAvailable() {
        if (!TextUtils.isEmpty(sdkAvailable)) {
            return Boolean.valueOf(sdkAvailable);
        }

        for (Pedometer pedometer : pedometers) {
            boolean valueBoolean;
            if (pedometer instanceof SensorPedometer) {
                continue;
            } else {
                if (pedometer instanceof PermissionChecker) {
                    if (((PermissionChecker) pedometer).checkPermission(context)) {
                        valueBoolean = true;
                        sdkAvailable = String.valueOf(valueBoolean);
                        return valueBoolean;
                    }
                } else {
                    valueBoolean = true;
                    sdkAvailable = String.valueOf(valueBoolean);
                    return valueBoolean;
                }
            }
        }
        sdkAvailable = String.valueOf(false);
        return false;
    }

    @Override
    public boolean isSupported(Context context) {
        return pedometers != null && !pedometers.isEmpty();
    }

    @Override
    public void onCreate(Context context) {
        if (initialized) {
            return;
        }
        this.context = context;
        createPedometers(context);

        //读步数所需的检测数据
        PedometerDataDetector.getInstance().initDetectionMetaData();

        initialized = true;
    }

    @Override
    public void onDestroy() {
        if (!initialized) {
            return;
        }
        initialized = false;
        lazyCreated = false;
        if (!isSupported(context)) {
            return;
        }

        for (Pedometer pedometer : pedometers) {
            pedometer.onDestroy();
        }

        pedometers.clear();
    }

    @Override
    public void onStepEventChanged(StepSensorEvent stepSensorEvent) {
        if (!isSupported(context)) {
            return;
        }
        for (int i = 0; i < pedometers.size(); i++) {
            Pedometer pedometer = pedometers.get(i);
            if (pedometer instanceof OnStepEventChangedListener) {
                ((OnStepEventChangedListener) pedometer).onStepEventChanged(stepSensorEvent);
            }
        }

    }

    @Override
    public int readDailyStep() {
        // Lazy creation and the instrumentation flag happen only on reads that are not caused by a
        // sensor change.
        if (!TextUtils.equals("sensorChanged", TriggerPointAgent.getInstance().getPointSource())) {
            createLazyPedometers();
            PedometerInstrumentationUtils.setInstrumentationAvailable();
        }
        if (!isSupported(context)) {
            return 0;
        }

        // On sensor-change triggers with "step_disable_sensor_read" (default true), only
        // SensorPedometer children are read. The largest value is returned, or 0 if there are
        // none, with no permission checks, saving or reporting.
        if (TextUtils.equals("sensorChanged", TriggerPointAgent.getInstance().getPointSource())
                && ConfigService.getBoolean("step_disable_sensor_read", true)) {
            int step = 0;
            for (Pedometer pedometer : pedometers) {
                if (pedometer instanceof SensorPedometer) {
                    final int value = pedometer.readDailyStep();
                    if (step < value) {
                        step = value;
                    }
                }
            }
            return step;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> stepMap = new HashMap<String, Object>();

        StringBuilder stepSourceBuilder = new StringBuilder();
        List<String> denySources = new ArrayList<String>();
        List<String> grantedSources = new ArrayList<String>();
        JSONObject permission = new JSONObject();
        JSONObject permissionStatus = new JSONObject();
        JSONObject permissionFailureStatus = new JSONObject();
        // These hold the children whose sources are "emui" and "sensor", and are used later only
        // to set the shared-step flag.
        Pedometer emui = null;
        Pedometer sensor = null;
        for (int i = 0; i < pedometers.size(); i++) {
            Pedometer pedometer = pedometers.get(i);
            String dataSource = pedometer.getDataSource();
            stepSourceBuilder.append(dataSource).append(";");
            if ("sensor".equals(dataSource)) {
                sensor = pedometer;
            } else if ("emui".equals(dataSource)) {
                emui = pedometer;
            }
            PermissionResult result = null;
            if (pedometer instanceof PermissionChecker) {
                try {
                    result = checkPermissionBlocking(context, (PermissionChecker) pedometer);
                    PermissionManager.updatePermissionState(pedometer.getDataSource(), result.granted);
                } catch (Throwable e) {
                    HealthLogger.e("PedometerAgent", "readDailyStep..checkPermission:", e);
                    Map<String, Object> eventMap = new ArrayMap<String, Object>();
                    eventMap.put("checkPermission", e.toString());
                    eventMap.put("source", pedometer.getDataSource());
                    UserTraceManager.onEvent("sdk_exception", eventMap, 0);
                }
                // A null result means the check threw; the source is listed as denied but gets no
                // status code.
                if (result == null) {
                    HealthLogger.d("PedometerAgent", dataSource + " sdk permission is denied!");
                    denySources.add(pedometer.getDataSource());
                    continue;
                } else if (!result.granted) {
                    permissionStatus.put(pedometer.getDataSource(), result.code);
                    denySources.add(pedometer.getDataSource());
                    continue;
                } else {
                    grantedSources.add(pedometer.getDataSource());
                }
            }

            try {
                // In the synchronous path, negative counts are never stored. They are reported as
                // "sdk_exception" only when the system sensor is supported and the read was not
                // sensor-triggered.
                if (ConfigService.getBoolean("step_enable_sync", true)) {
                    int count = pedometer.readDailyStep();
                    if (count < 0) {
                        //负数步数上报为异常，sensor真实变化触发时除外
                        if (SystemSensorManagerAgent.getInstance().isSupport(context)
                                && !"sensorChanged".equals(TriggerPointAgent.getInstance().getPointSource())) {
                            Map<String, Object> params = new ArrayMap<String, Object>();
                            params.put("errorCode", count);
                            params.put("source", pedometer.getDataSource());

                            UserTraceManager.onEvent("sdk_exception", params, 0);
                        }
                    } else {
                        stepMap.put(dataSource, count);
                    }
                } else {
                    // In the asynchronous path, a failed or timed-out read records its count under
                    // "failure" instead of using it as steps.
                    StepData stepData = readDailyStepBlocking(context, pedometer);
                    if (stepData.success) {
                        stepMap.put(dataSource, stepData.count);
                    } else {
                        permissionFailureStatus.put(dataSource, stepData.count);
                    }
                }
            } catch (Throwable e) {
                HealthLogger.e("PedometerAgent", "readDailyStep..e:", e);
                // The "pedometer_error" event is sent only when ThrowableHandler.handle returns
                // false.
                boolean needFeedback = ThrowableHandler.handle(e, "pedometer_" + pedometer.getDataSource());
                if (!needFeedback) {
                    Map<String, Object> feedbackMap = new ArrayMap<String, Object>();
                    feedbackMap.put("source", pedometer.getDataSource());
                    feedbackMap.put("error", e.toString());
                    UserTraceManager.onEvent("pedometer_error", feedbackMap, 0);
                }
            }
        }

        // Builds the permission summary. Only non-empty parts are added, each as a JSON string
        // under "permission", "status" or "failure".
        if (!grantedSources.isEmpty()) {
            final Object array = JSON.toJSON(grantedSources);
            permission.put("allowed", array);
        }
        if (!denySources.isEmpty()) {
            final Object array = JSON.toJSON(denySources);
            permission.put("denied", array);
        }

        if (permission.size() > 0) {
            map.put("permission", permission.toJSONString());
        }
        if (permissionStatus.size() > 0) {
            map.put("status", permissionStatus.toJSONString());
        }
        if (permissionFailureStatus.size() > 0) {
            map.put("failure", permissionFailureStatus.toJSONString());
        }

        HealthLogger.d("PedometerAgent", "pedometers ：" + stepSourceBuilder);
        //如果没有数据，返回0
        if (stepMap.isEmpty()) {
            // With no readable count, only the permission summary, if any, is reported; nothing is
            // saved and 0 is returned.
            if (!map.isEmpty()) {
                stepMap.putAll(map);
            }

            reportReadDailyStep(stepMap);

            return 0;
        }

        //选择步数最多作为有效步数
        int stepCount = -1;
        String useSource = "sensor";

        Map<String, Object> returnParam = new HashMap<String, Object>();
        Integer sensorStep = (Integer) stepMap.get("sensor");
        // When the sensor is the only source, its count is used as is, without threshold flags or
        // SDK-first handling.
        if (sensorStep != null && stepMap.size() == 1) {
            returnParam.put("use_source", "sensor");
            returnParam.putAll(stepMap);
            if (!map.isEmpty()) {
                returnParam.putAll(map);
            }
            stepCount = sensorStep;
            reportReadDailyStep(returnParam);

            saveStepData("sensor", stepMap, sensorStep);
            return stepCount;
        }

        Integer sensorSdkStep = null;
        //优先使用SDK步数时，sensor步数单独取出
        if (isUseSdkFirst()) {
            sensorSdkStep = (Integer) stepMap.remove("sensor");
            returnParam.put("sensor", sensorSdkStep);
        }

        // stepCount starts at -1 so that any non-negative count wins. On ties, the HashMap
        // iteration order decides which source is kept.
        for (Map.Entry<String, Object> entry : stepMap.entrySet()) {
            Integer count = (Integer) entry.getValue();
            if (stepCount < count) {
                stepCount = count;
                useSource = entry.getKey();
            }
        }

        //步数过大时上报
        if (stepCount > 99999) {
            returnParam.put("sensorLarger99999", stepCount);
        } else if (stepCount > 59999) {
            returnParam.put("sensorLarger59999", stepCount);
        } else if (stepCount < 0) {
            stepCount = 0;
        }

        //上报sensor步数大于SDK步数的情况
        if (sensorSdkStep != null && !"sensor".equals(useSource) &&
                sensorSdkStep > stepCount) {
            returnParam.put("sensorLarger", sensorSdkStep);
            if (stepCount == 0) {
                returnParam.put("sensorLargerAndSDK0", true);
                stepCount = sensorSdkStep;
                useSource = "sensor";
            }
        } else {
            if ("sensor".equals(useSource)) {
                // When the sensor wins, the report notes whether the "emui" or "sensor" child, as
                // a SensorPedometer, used a shared step value.
                if ((emui instanceof SensorPedometer && ((SensorPedometer) emui).isUseSharedStep()) ||
                        (sensor instanceof SensorPedometer && ((SensorPedometer) sensor).isUseSharedStep())) {
                    returnParam.put("useSharedStep", true);
                }
            }
        }

        returnParam.put("use_source", useSource);
        returnParam.putAll(stepMap);

        //复原到map中
        if (sensorSdkStep != null) {
            stepMap.put("sensor", sensorSdkStep);
        }
        saveStepData(useSource, stepMap, stepCount);

        if (!map.isEmpty()) {
            returnParam.putAll(map);
        }

        reportReadDailyStep(returnParam);

        return stepCount;
    }

    /**
     * Range reads are not combined here and always give 0; the callback form of readDailyStep
     * below does nothing and never calls its callback.
     */
    @Override
    public int readStep(long startTime, long endTime) {
        return 0;
    }

    @Override
    public void readDailyStep(Context context, StepCallback stepCallback) {

    }

    /**
     * Returns the largest count for the date among the children that pass or lack a permission
     * check, and 0 if none is positive. source starts at the first permitted child and changes
     * only on a larger count; it is used only for the log line.
     */
    @Override
    public int readStep(Date date) {
        int stepCount = 0;
        String source = null;
        for (int i = 0; i < pedometers.size(); i++) {
            Pedometer pedometer = pedometers.get(i);
            if (pedometer instanceof PermissionChecker) {
                boolean permission = false;
                try {
                    permission = ((PermissionChecker) pedometer).checkPermission(context);
                } catch (Throwable e) {
                    HealthLogger.e("PedometerAgent", "readDailyStep..checkPermission:", e);
                    Map<String, Object> eventMap = new ArrayMap<String, Object>();
                    eventMap.put("checkPermission", e.toString());
                    eventMap.put("source", pedometer.getDataSource());
                    UserTraceManager.onEvent("sdk_exception", eventMap, 0);
                }

                if (!permission) {
                    HealthLogger.d("PedometerAgent", pedometer.getDataSource() + " sdk permission is denied!");
                    continue;
                }
            }
            if (source == null) {
                source = pedometer.getDataSource();
            }
            int count = pedometer.readStep(date);

            if (stepCount < count) {
                stepCount = count;
                source = pedometer.getDataSource();
            }
        }
        HealthLogger.d("PedometerAgent", "readStep from:" + date + ", count:" + stepCount + ",use_source:" + source);

        return stepCount;
    }
}
