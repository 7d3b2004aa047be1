/*
 * Reads step counts from the Samsung Health data store and checks or requests read permission for
 * step data. onCreate builds and connects a HealthDataStore; its connection callbacks set
 * mIsConnected and create the permission manager that the read and permission methods need first.
 * Work that touches the store goes through executeByLooper, which runs it inline on a thread that
 * has a Looper and otherwise posts it to the environment's handler. Each read turns a day into a
 * local-time range, posts an aggregate query and waits on a latch for the result. mPedometerStatus
 * starts Idle and is replaced or edited by install checks, connection failures and permission
 * checks.
 */
package com.alibaba.health.pedometer.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.feature.PedometerInfo;
import com.alibaba.health.pedometer.core.datasource.feature.PedometerStatus;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionChecker;
import com.alibaba.health.pedometer.core.datasource.feature.RequestPermissionListener;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.util.DeviceUtils;
import com.alibaba.health.pedometer.intergation.rpc.CommonUtil;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.PedometerStatuses;
import unnamed.PedometerTimeouts;

@Keep
public class SHealthPedometer implements Pedometer, PedometerInfo, PermissionChecker, SpecifiedBrandAbility {
    private static String TAG = "HealthPedometer#SHealthPedometer";
    private static String PACKAGE_NAME = "com.sec.android.app.shealth";

    private static final String KEY_DEVICE_UUID = "deviceuuid";
    private static final String KEY_TOTAL_COUNT = "count";
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. Every read range spans exactly this long, so a day with a
     * daylight-saving shift still gets a 24-hour window.
     */
    private static final long ONE_DAY = 24 * 3600 * 1000L;

    // sdk results
    private PedometerStatus mPedometerStatus = new PedometerStatuses.Idle();

    private Context mContext;
    private volatile HealthDataStore mStore;
    private volatile HealthDataResolver mResolver;
    private volatile HealthPermissionManager mPmsManager;
    /**
     * Written by the connection callbacks, possibly on another thread, so it is volatile like the
     * store, resolver and permission manager it guards.
     */
    private volatile boolean mIsConnected;

    @Override
    public void onCreate(final Context context) {
        mContext = context;
        if (!DeviceUtils.checkAppInstalled(context, PACKAGE_NAME)) {
            HealthLogger.d(TAG, "not install s-health app");
            mPedometerStatus = new PedometerStatuses.NotInstalled();
        } else {
            // Count 1: whichever connection callback fires first releases the wait below.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            executeByLooper(new Runnable() {
                @Override
                public void run() {
                    connectService(context, countDownLatch);
                }
            });
            try {
                // If executeByLooper ran the connection inline, the callbacks come through this
                // thread's looper and cannot run while it waits, so the wait is skipped.
                if (Looper.myLooper() == null && countDownLatch.getCount() > 0) {
                    countDownLatch.await(1500, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                HealthLogger.e(TAG, "timeout");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The field is copied to a local so the posted runnable disconnects the store that existed
        // at this call. The field itself is not cleared here.
        final HealthDataStore store = mStore;
        if (store != null) {
            executeByLooper(new Runnable() {
                @Override
                public void run() {
                    store.disconnectService();
                }
            });
        }
    }

    /**
     * 将s健康歩数 0点规则，转化为UTC时间统计
     */
    @Override
    public int readDailyStep() {
        if (!DeviceUtils.checkAppInstalled(mContext, PACKAGE_NAME)) {
            HealthLogger.d(TAG, "not install s-health app");
            return -5;
        }

        // Without the config flag, the range starts at local midnight shifted by the current zone
        // offset. For UTC+8, local midnight of day D is D-1 16:00 UTC, and adding 8 hours gives D
        // 00:00 as UTC millis, the wall-clock midnight read as UTC.
        if (!enableUTCTime()) {
            long startTime = getTime(null) + getTimeZoneOffset();
            return readStep(startTime, startTime + ONE_DAY);
        } else {
            long startTime = getTime(null) + getTimeZoneOffset();
            long current = System.currentTimeMillis();
            // current <= startTime holds only while the time since local midnight is no more than
            // the zone offset. For UTC+8 at local 05:00, current is D-1 21:00 UTC, which is before
            // D 00:00, so -2 is returned. With a zero or negative offset this holds at most at
            // midnight itself.
            if (current <= startTime) {
                return -2; // 时间未校准
            } else {
                // Otherwise the range is the current UTC calendar day, from 00:00 UTC, with no
                // offset added.
                startTime = getTime("UTC");
            }
            return readStep(startTime, startTime + ONE_DAY);
        }
    }

    @Override
    public int readStep(Date date) {
        if (!DeviceUtils.checkAppInstalled(mContext, PACKAGE_NAME)) {
            HealthLogger.d(TAG, "not install s-health app");
            return -5;
        }
        // The date is cut to its local midnight in the default zone, whatever time of day it
        // carries.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Same shift as the non-UTC branch of readDailyStep, but with the offset in force at the
        // given day's local midnight.
        long startTime = calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        return readStep(startTime, startTime + ONE_DAY);
    }

    private boolean enableUTCTime() {
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            return false;
        }
        // UTC mode is on only when the config value is exactly "true". With no ConfigCenter, or
        // any other value, the local-time rule is used.
        return TextUtils.equals(configCenter.getConfig("step_enable_utc_time", ""), "true");
    }

    private static long getTime(String timeZoneId) {
        // A null or empty id means the device's default zone. The calendar starts at the current
        // instant, so the result is midnight of today in that zone.
        String id = TextUtils.isEmpty(timeZoneId) ? TimeZone.getDefault().getID() : timeZoneId;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance();
        // This is the offset in force now, including daylight saving, not the offset at the day's
        // start.
        return calendar.getTimeZone().getOffset(System.currentTimeMillis());
    }

    @Override
    public int readStep(final long startTime, final long endTime) {
        final int[] value = new int[1];
        // When not connected, the existing store is reconnected without waiting, and -3 is
        // returned at once. A later call can succeed once onConnected has run. With no store at
        // all (for example if onCreate never connected), nothing is retried.
        if (mPmsManager == null || isDisconnected()) {
            value[0] = -3;
            if (mStore == null) {
                return value[0];
            }
            executeByLooper(new Runnable() {
                @Override
                public void run() {
                    // mStore is read when the runnable runs, not when it is posted.
                    mStore.disconnectService();
                    mStore.connectService();
                }
            });
            return value[0];
        } else {

            // -4 is what the caller sees if the query has not finished within the timeout. This
            // also happens when executeByLooper drops the runnable because there is no handler.
            value[0] = -4;
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            executeByLooper(new Runnable() {
                @Override
                public void run() {
                    value[0] = readStepInternal(startTime, endTime);
                    countDownLatch.countDown();
                }
            });
            try {
                // On a Looper thread the query ran inline and the latch is already 0, so there is
                // no wait.
                if (countDownLatch.getCount() > 0) {
                    countDownLatch.await(PedometerTimeouts.readTimeoutMillis(), TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                HealthLogger.e(TAG, "timeout");
                Thread.currentThread().interrupt();
            }
            HealthLogger.d(TAG, "feature: new version sdk:" + value[0]);
            return value[0];
        }

    }

    /**
     * Returns the step total for the range, 0 when the result has no rows, or -1 when the query
     * throws.
     */
    private int readStepInternal(long startTime, long endTime) {
        int totalCount = 0;
        // Steps are summed per device UUID and sorted by total, largest first. For example, with
        // groups of 6,000 (phone) and 2,500 (watch), the loop below returns 6,000, not 8,500.
        HealthDataResolver.AggregateRequest request = new HealthDataResolver.AggregateRequest.Builder()
                .setDataType("com.samsung.health.step_count")
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, KEY_TOTAL_COUNT, KEY_TOTAL_COUNT)
                .addGroup(KEY_DEVICE_UUID, KEY_DEVICE_UUID)
                .setLocalTimeRange("start_time", "time_offset", startTime, endTime)
                .setSort(KEY_TOTAL_COUNT, HealthDataResolver.SortOrder.DESC)
                .build();
        HealthDataResolver.AggregateResult result = null;
        if (mResolver == null) {
            // Created lazily on first read and then reused. It is bound to whatever store mStore
            // held at that moment.
            mResolver = new HealthDataResolver(mStore, null);
        }
        try {
            // await() blocks the thread running this query until the aggregate result is
            // delivered.
            result = mResolver.aggregate(request).await();
            for (HealthData data : result) {
                totalCount = data.getInt(KEY_TOTAL_COUNT);
                break;
            }
        } catch (Exception e) {
            HealthLogger.e(TAG, "Getting step count fails.", e);
            totalCount = -1;
        }
        // The result is closed after both success and failure. It stays null only if aggregate or
        // await threw.
        if (result != null) {
            result.close();
        }
        return totalCount;
    }


    @Override
    public boolean isSupported(Context context) {
        // Sandbox vendor
        try {
            // Sandbox apps are not supported. If the check itself throws, the error is only logged
            // and the source counts as supported.
            if (CommonUtil.isSandboxApp()) {
                HealthLogger.e(TAG, "isSupported...sandbox app");
                return false;
            }
        } catch (Throwable e) {
            HealthLogger.d(TAG, e.getLocalizedMessage());
        }
        return true;
    }

    private void connectService(final Context context, final CountDownLatch countDownLatch) {
        // The store replaces any earlier one. Each callback counts the latch down, but only the
        // first matters for onCreate's single wait.
        mStore = new HealthDataStore(context, new HealthDataStore.ConnectionListener() {

            @Override
            public void onConnected() {
                mIsConnected = true;
                HealthLogger.d(TAG, "onConnected:" + System.currentTimeMillis());
                // A permission manager exists only after a successful connection. Read and
                // permission calls treat a null manager as not connected.
                mPmsManager = new HealthPermissionManager(mStore);
                countDownLatch.countDown();
            }

            @Override
            public void onConnectionFailed(HealthConnectionErrorResult error) {
                String message = parseErrorMessage(error);
                HealthLogger.d(TAG, "onConnectionFailed:" + message + "," + System.currentTimeMillis());
                mIsConnected = false;
                countDownLatch.countDown();
            }

            @Override
            public void onDisconnected() {
                HealthLogger.d(TAG, "onDisconnected:" + System.currentTimeMillis());
                mIsConnected = false;
                countDownLatch.countDown();
            }
        });
        mStore.connectService();
    }

    private void executeByLooper(Runnable runnable) {
        // Inline on a Looper thread so the SDK callbacks can use that looper. Otherwise the
        // runnable goes to the environment handler. If no Environment or handler is available, the
        // runnable is silently dropped.
        if (Looper.myLooper() != null) {
            runnable.run();
        } else {
            Environment environment = HealthProxy.get(Environment.class);
            if (environment == null || environment.getHandler() == null) {
                return;
            }
            environment.getHandler().post(runnable);
        }
    }

    private boolean isDisconnected() {
        return !mIsConnected;
    }

    @Override
    public boolean checkPermission(Context context) {
        // Without a connection, permission is reported as missing, with no call into the SDK.
        if (isDisconnected() || mPmsManager == null) {
            return false;
        }
        Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = mPmsManager.isPermissionAcquired(generatePermissionKeySet());
        // Granted only when no key maps to FALSE. Only the step-count read key is requested.
        return !resultMap.containsValue(Boolean.FALSE);
    }

    @Override
    public void requestPermission(Activity activity, final RequestPermissionListener requestPermissionListener) {
        // With no listener there is nobody to tell the result to, so no dialog is requested.
        if (requestPermissionListener == null) {
            return;
        }
        if (isDisconnected() || mPmsManager == null) {
            requestPermissionListener.onPermissionDenied();
            return;
        }
        // The result arrives asynchronously. Any key denied makes the whole request count as
        // denied.
        mPmsManager.requestPermissions(generatePermissionKeySet(), activity)
                .setResultListener(new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
                    @Override
                    public void onResult(HealthPermissionManager.PermissionResult permissionResult) {
                        Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = permissionResult.getResultMap();
                        if (resultMap.containsValue(Boolean.FALSE)) {
                            requestPermissionListener.onPermissionDenied();
                        } else {
                            requestPermissionListener.onPermissionGranted();
                        }
                    }
                });
    }

    @Override
    public PedometerStatus getPedometerStatus(Context context) {
        // The status is only ever moved to PermissionDenied here. Granting permission later does
        // not reset it in this method. Before a connection, the status is returned unchanged.
        if (mPmsManager != null && mPmsManager.isPermissionAcquired(generatePermissionKeySet()).containsValue(Boolean.FALSE)) {
            mPedometerStatus = new PedometerStatuses.PermissionDenied();
        }
        return mPedometerStatus;
    }

    private String parseErrorMessage(HealthConnectionErrorResult error) {
        String message = null;
        // A readable message is set only for errors that have a resolution. Otherwise the message,
        // and the status message set below, stays null.
        if (error.hasResolution()) {
            switch (error.getErrorCode()) {
                case -2:
                    message = "app initializing";
                    break;
                case 1:
                    message = "connection failure";
                    break;
                case 2:
                    message = "samsung s health not installed";
                    break;
                case 3:
                    message = "old version sdk";
                    break;
                case 4:
                    message = "sdk not support old version samSung s health";
                    break;
                case 5:
                    message = "time out";
                    break;
                case 6:
                    message = "samsung s health disable share data";
                    break;
                case 7:
                    message = "need user password";
                    break;
                case 8:
                    message = "check app signature";
                    break;
                case 9:
                    message = "please agree to Samsung Health policy";
                    break;
                default:
                    break;
            }
        }
        // Codes 2 and 9 replace the status object. Code 4 and all other codes edit the code and
        // message of whatever status object is current, using 203 and 200.
        if (error.getErrorCode() == 2) {
            mPedometerStatus = new PedometerStatuses.NotInstalled();
        } else if (error.getErrorCode() == 9) {
            mPedometerStatus = new PedometerStatuses.PolicyNotAccepted();
        } else if (error.getErrorCode() == 4) {
            mPedometerStatus.code = 203;
            mPedometerStatus.message = message;
        } else {
            mPedometerStatus.code = 200;
            mPedometerStatus.message = message;
        }
        return message;
    }

    private static Set<HealthPermissionManager.PermissionKey> generatePermissionKeySet() {
        // A new set is built on each call and holds only the step-count READ key. checkPermission,
        // requestPermission and getPedometerStatus all use it.
        Set<HealthPermissionManager.PermissionKey> pmsKeySet = new HashSet<>();
        // read
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count",
                HealthPermissionManager.PermissionType.READ));
        return pmsKeySet;
    }

    @Override
    public String getSpecifiedBrand() {
        return "samsung";
    }

    @Override
    public String getDataSource() {
        return "s-health";
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }
}
