/*
 * Step-counter data source built on SensorPedometer that adds Android's activity-recognition
 * runtime permission, which is checked and requested only on API 29 and above; below that, every
 * permission path reports granted. readDailyStep waits up to a configurable timeout for the newest
 * sensor event and turns it into a daily count against the record's base event. The synchronous
 * checkPermission writes into the PedometerStatus that getPedometerStatus returns, so onCreate
 * must run first to create it. Permission requests go through an injected PermissionRequestProxy,
 * and a grant also registers the sensor trigger point.
 */
package com.alibaba.health.pedometer.core.datasource.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.health.pedometer.core.datasource.feature.CommonAbility;
import com.alibaba.health.pedometer.core.datasource.feature.PedometerStatus;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionCallback;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionChecker;
import com.alibaba.health.pedometer.core.datasource.feature.RequestPermissionListener;
import com.alibaba.health.pedometer.core.datasource.sensor.core.SensorPedometer;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alibaba.health.pedometer.core.detector.DetectorMetaData;
import com.alibaba.health.pedometer.core.detector.PedometerDataDetector;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.PermissionRequestProxy;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.trigger.SensorTriggerPoint;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class DefaultPedometer extends SensorPedometer implements CommonAbility, PermissionChecker {

    public static final String DATA_SOURCE = "sensor";

    /**
     * Created in onCreate and returned by getPedometerStatus; within this class only the
     * synchronous checkPermission on API 29+ writes its code.
     */
    private PedometerStatus pedometerStatus;

    /**
     * Single-entry array; the request callback matches both its length and its first entry against
     * the permissions that come back.
     */
    private static final String[] activityRecognitionPermissions = {
            "android.permission.ACTIVITY_RECOGNITION",
    };

    @Override
    public String getDataSource() {
        return DATA_SOURCE;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        pedometerStatus = new PedometerStatus();
    }

    public void flushStepInfoRecord(StepInfoRecord stepInfoRecord) {

    }

    @Override
    public int readDailyStep(StepInfoRecord lastStepInfoRecord) {
        // The base event anchors the daily count; without it the method reports 0 and leaves the
        // record unchanged.
        StepSensorEvent baseSensorEvent = lastStepInfoRecord.baseStep;
        if (baseSensorEvent == null) {
            HealthLogger.d("DefaultPedometer", "baseSensorEvent is empty!");
            return 0;
        }
        // Defaults to 1000; the step_acquire_timeout config value overrides it and must parse as
        // an integer.
        int timeout = 1000;
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter != null) {
            String timeoutString = configCenter.getConfig("step_acquire_timeout", "1000");
            timeout = new Integer(timeoutString).intValue();
        }
        StepSensorEvent latestSensorEvent = acquireLatestSensorEvent(timeout);
        // If no event arrives within the timeout, the stored daily count is returned and lastStep
        // is not updated.
        if (latestSensorEvent == null) {
            return lastStepInfoRecord.dailyCount;
        }
        // A latest event older than the base (e.g. received at 4000 against a base at 5000) cannot
        // be measured against it, so 0 is returned and the record is not touched.
        if (latestSensorEvent.receiveTimeMillis < baseSensorEvent.receiveTimeMillis) {
            HealthLogger.d("DefaultPedometer", "latestSensorEvent receive time before baseStep receive time");
            return 0;
        }
        // Stores the event as the record's lastStep before computing, so this call changes the
        // caller's record.
        lastStepInfoRecord.lastStep = latestSensorEvent;
        return calculateDailyCount(lastStepInfoRecord);
    }

    @Override
    public int readStep(long l, long l1) {
        return 0;
    }

    @Override
    public boolean isSupported(Context context) {
        // Before API 29 the base class decides support; from 29 on, it depends on the system
        // step-counter feature flag.
        if (Build.VERSION.SDK_INT < 29) {
            return super.isSupported(context);
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    @Override
    public boolean checkPermission(Context context) {
        boolean isAllow;
        if (Build.VERSION.SDK_INT < 29) {
            isAllow = true;
        } else {
            // Also sets pedometerStatus.code to ALLOW_PERMISSION or NOT_ALLOW_PERMISSION to match.
            boolean checkPermission = ContextCompat.checkSelfPermission(context, activityRecognitionPermissions[0]) == PackageManager.PERMISSION_GRANTED;
            HealthLogger.d("DefaultPedometer", "activity_recognition permission" + checkPermission);
            isAllow = checkPermission;
            pedometerStatus.code = checkPermission ? PedometerStatus.ALLOW_PERMISSION : PedometerStatus.NOT_ALLOW_PERMISSION;
        }
        return isAllow;
    }

    /**
     * Unlike the synchronous overload, this one leaves pedometerStatus unchanged and passes -1 as
     * the code on API 29+, whether or not the permission is held; PERMISSION_GRANTED (0) is used
     * only below 29.
     */
    @Override
    public void checkPermission(Context context, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 29) {
            callback.onPermissionResult(true, PermissionCallback.PERMISSION_GRANTED);
        } else {
            boolean checkPermission = ContextCompat.checkSelfPermission(context,
                    activityRecognitionPermissions[0]) == PackageManager.PERMISSION_GRANTED;
            HealthLogger.d("DefaultPedometer", "activity_recognition permission" + checkPermission);
            callback.onPermissionResult(checkPermission, -1);
        }

    }

    @Override
    public void requestPermission(final Activity activity, final RequestPermissionListener requestPermissionListener) {
        if (Build.VERSION.SDK_INT < 29) {
            requestPermissionListener.onPermissionGranted();
            return;
        }
        // Without an injected request proxy no request can be made, so the listener is told the
        // permission was denied.
        PermissionRequestProxy permissionRequestProxy = HealthProxy.get(PermissionRequestProxy.class);
        if (permissionRequestProxy == null) {
            HealthLogger.d("DefaultPedometer", "PermissionRequestProxy not implement!");
            requestPermissionListener.onPermissionDenied();
            return;
        }
        permissionRequestProxy.requestPermissions(activity, activityRecognitionPermissions, 1667669, new PermissionRequestProxy.PermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                // Results with another request code, null arrays or empty arrays are ignored, and
                // the listener is not called.
                if (1667669 == requestCode && permissions != null && grantResults != null && grantResults.length != 0 && permissions.length != 0) {
                    // Only a response for exactly the one activity-recognition permission is
                    // handled; any other response also produces no listener call.
                    if (permissions.length == activityRecognitionPermissions.length && activityRecognitionPermissions[0].equals(permissions[0])) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            requestPermissionListener.onPermissionGranted();
                            // The sensor trigger point is registered only after the listener has
                            // been told about the grant.
                            SensorTriggerPoint.get().register();
                        } else {
                            requestPermissionListener.onPermissionDenied();
                            // The rationale flag is only logged and does not change the denied
                            // outcome.
                            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, activityRecognitionPermissions[0]);
                            HealthLogger.d("DefaultPedometer", "requestPermission:" + shouldShowRationale);
                        }
                    }
                }
            }
        });
    }

    /**
     * startCollectMetaData runs before the metadata is read, which may still be null. A
     * timer-driven pass or a missing event records that the pedometer gave no callback, while a
     * real event records its step count.
     */
    @Override
    protected void collectPedometerInfoForDetection(StepSensorEvent currentEvent, boolean isTimer) {
        PedometerDataDetector.getInstance().startCollectMetaData();
        DetectorMetaData detectorMetaData = PedometerDataDetector.getInstance().getDetectorMetaData();
        if (detectorMetaData == null) {
            return;
        }
        if (currentEvent == null || isTimer) {
            detectorMetaData.pedometerHasCallback = false;
        } else {
            detectorMetaData.pedometerHasCallback = true;
            detectorMetaData.stepCount = currentEvent.count;
        }

    }

    @Override
    public PedometerStatus getPedometerStatus(Context context) {
        return pedometerStatus;
    }
}
