/*
 * Connects the HiHealth kit to the pedometer interfaces, so that step reads, permission checks and
 * permission requests all go to the health app named by getPackageName and report through the
 * shared mPedometerStatus. Blocking reads go through readData, which starts an asynchronous
 * HiHealthDataStore query and waits on a latch for at most SDKUtil.bindSDKTimeout. readData caches
 * its result in mHealthData, so a repeat read within one second on the same day reuses it.
 * Permission checks either fall back to such a read or ask HiHealthAuth for the authorization
 * status, depending on SDKUtil.checkAppVersion. onCreate must run first, because the install
 * checks and the queries that use mContext depend on it. The callback variants of the daily read
 * and the permission check reply straight to their callbacks and skip the cache.
 */
package com.alibaba.health.pedometer.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.StepCallback;
import com.alibaba.health.pedometer.core.datasource.feature.DependentApp;
import com.alibaba.health.pedometer.core.datasource.feature.PedometerStatus;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionCallback;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionChecker;
import com.alibaba.health.pedometer.core.datasource.feature.RequestPermissionListener;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.util.DeviceUtils;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.HiHealthDataQuery;
import com.huawei.hihealthkit.HiHealthDataQueryOption;
import com.huawei.hihealthkit.auth.HiHealthAuth;
import com.huawei.hihealthkit.auth.IAuthorizationListener;
import com.huawei.hihealthkit.auth.IDataAuthStatusListener;
import com.huawei.hihealthkit.data.HiHealthPointData;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;
import com.calteno.open.foundation.utils.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * mHealthData and mPedometerStatus are written both by kit callbacks and by the calling thread,
 * and every public method reads them.
 */
@Keep
public class HiHealthPedometer implements Pedometer, SpecifiedBrandAbility, PermissionChecker, DependentApp {

    private static final String TAG = "HiHealthPedometer";

    public static class ErrorCode {
    }

    private static final String PACKAGE_HUAWEI_HEALTH = "com.huawei.health";

    /**
     * This is the value of status[0] from getDataAuthStatusEx that the checks treat as granted;
     * any other value counts as denied.
     */
    private static final int PERMISSION_ALLOWED = 1;
    /**
     * 未进行初始化
     */
    private static final int NOT_INIT = 4;
    /**
     * 数据来源 通过来源区分不同计步系统或者传感器
     */
    private static final String DATA_SOURCE = "hi-health";

    /**
     * This type list is passed to requestAuthorization and holds the same type code that every
     * query and status check uses.
     */
    private final int[] RED_DATA_TYPE = new int[]{40002};
    private Context mContext;

    /**
     * Starts as Timeout and is replaced by each read or check; it stays Timeout when a callback
     * does not arrive before the wait ends.
     */
    private PedometerStatus mPedometerStatus = new Status.Timeout();

    /**
     * Holds the result of one readData query. resultCode stays -1 unless the callback maps a code
     * or the outer catch turns it into -7.
     */
    public static class HealthData {
        boolean success;
        int stepCount;
        int resultCode = -1;
        String message;
        /**
         * Drives the one-second cache. Same-day reads set it to the query's now and older days set
         * it to startTime, so a read for yesterday never hits the cache. It is reset to 0 before a
         * permission recheck to force a fresh query.
         */
        long queryTime;

        HealthData() {
        }
    }

    private HealthData mHealthData;

    /**
     * Reads the step_enable_hihealth_compat config, which defaults to "true". Returns false when
     * no ConfigCenter is registered or the value is empty, and Boolean.valueOf treats any text
     * other than a case-insensitive "true" as false.
     */
    private boolean enableCompat() {
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            return false;
        }
        String ret = configCenter.getConfig("step_enable_hihealth_compat", "true");
        if (TextUtils.isEmpty(ret)) {
            return false;
        }
        return Boolean.valueOf(ret);
    }

    /**
     * Runs one query for startTime..endTime and blocks until its callback finishes or the timeout
     * passes, then returns mHealthData. Callers read success, stepCount and resultCode from the
     * returned object.
     */
    private HealthData readData(final Context ctx, final long startTime, final long endTime) {
        final long now = System.currentTimeMillis();
        try {
            // A cache hit needs three things: an earlier result, stamped less than 1000 ms ago, on
            // the same day as startTime. For example, a read at 10:00:00.200 after one stamped
            // 10:00:00.000 reuses it.
            if (mHealthData != null && (now - mHealthData.queryTime) < 1000 && TimeUtil.isSameDay(mHealthData.queryTime, startTime)) {
                //1秒内直接用之前的数据
                return mHealthData;
            }

            HiHealthDataQuery query =
                    new HiHealthDataQuery(40002, startTime, endTime, new HiHealthDataQueryOption());
            final CountDownLatch latch = new CountDownLatch(1);
            final HealthData current = new HealthData();
            // Installed before the query so the callback can tell whether it still belongs to the
            // latest call; a later readData replaces it, and the stale callback then returns at
            // the identity check.
            mHealthData = current;
            // Reset so that a callback which never arrives leaves Timeout as the reported status.
            mPedometerStatus = new Status.Timeout();
            HiHealthDataStore.execQuery(ctx, query, 0, new ResultCallback() {
                @Override
                public void onResult(int code, Object data) {
                    boolean success = false;
                    int stepCount = -1;
                    String message;
                    try {
                        if (mHealthData != current) {
                            return;
                        }
                        HealthLogger.d(TAG, "execQuery code" + code + ",data:" + data);
                        // Kit codes 0 and 40002 are read as data results. The others become
                        // negative codes: 1 or NOT_INIT gives -2, 2 gives -3, 1002 gives -5, and
                        // anything else gives -6, using the kit's string message when one is
                        // given.
                        switch (code) {
                            case 0:
                            case 40002:
                                // A null payload with a success code is taken as denied permission
                                // and becomes -4.
                                if (data == null) {
                                    message = "user not allow permission";
                                    code = -4;
                                    break;
                                }
                                if (data instanceof List) {
                                    List<?> list = (List<?>) data;
                                    // An empty list counts as a successful read of zero steps.
                                    if (list.isEmpty()) {
                                        success = true;
                                        stepCount = 0;
                                        code = 0;
                                        message = "today data is empty";
                                        break;
                                    }
                                    Object pointData = list.get(0);
                                    if (pointData instanceof HiHealthPointData) {
                                        success = true;
                                        // Only the value of the first point is used.
                                        stepCount = ((HiHealthPointData) pointData).getValue();
                                        message = "read data success";
                                        break;
                                    } else {
                                        message = "illegal data type";
                                    }
                                } else {
                                    message = "error type";
                                }
                                // Reached for a list element or payload of the wrong type: success
                                // stays false but the code becomes 0, so readStep returns 0 for
                                // it.
                                code = 0;
                                break;
                            case 1:
                            case NOT_INIT:
                                message = "not install hi-health or app is closed.";
                                code = -2;
                                break;
                            case 2:
                                message = "param invalid.";
                                code = -3;
                                break;
                            case 1002:
                                message = "server has not config app.";
                                code = -5;
                                break;
                            default:
                                message = (data instanceof String) ? (String) data : "unknown error";
                                code = -6;
                                break;
                        }
                        mHealthData.message = message;
                        mHealthData.stepCount = stepCount;
                        mHealthData.success = success;
                        mHealthData.resultCode = code;
                        if (TimeUtil.isSameDay(startTime, now)) {
                            mHealthData.queryTime = now;
                        } else {
                            mHealthData.queryTime = startTime;
                        }
                        // Maps the final code to a status. Codes with no dedicated status keep the
                        // current status object and overwrite its code with 200 and a message that
                        // joins the code and the text.
                        if (code == 0 || code == 40002) {
                            mPedometerStatus = new Status.AllowPermission();
                        } else if (code == -2) {
                            mPedometerStatus = new Status.NotInit();
                        } else if (code == -4) {
                            mPedometerStatus = new Status.NotAllowPermission();
                        } else {
                            mPedometerStatus.code = 200;
                            mPedometerStatus.message = "code:" + code + ",message:" + message;
                        }
                    } catch (Throwable th) {
                        HealthLogger.e(TAG, "execQuery error:", th);
                        mHealthData.message = th.toString();
                        mHealthData.stepCount = -1;
                        mHealthData.success = false;
                        mHealthData.queryTime = now;
                    } finally {
                        // Counted down in finally, so the waiting caller is released on every
                        // path, including the stale-callback return.
                        latch.countDown();
                    }
                }
            });
            // Skips the wait if execQuery already ran the callback on this thread; otherwise waits
            // up to bindSDKTimeout milliseconds and goes on whether or not the answer arrived.
            if (latch.getCount() > 0) {
                latch.await(SDKUtil.bindSDKTimeout(), TimeUnit.MILLISECONDS);
            }
        } catch (Throwable th) {
            HealthLogger.e(TAG, "read data:", th);
            // An exception raised before any code was mapped, while resultCode is still -1, is
            // reported as -7.
            if (mHealthData != null && mHealthData.resultCode == -1) {
                mHealthData.resultCode = -7;
            }
        }
        if (mHealthData != null) {
            HealthLogger.d(TAG, "check permission:" + mHealthData.success + ",message: " + mHealthData.message + ",stepCount: " + mHealthData.stepCount
                    + ",resultCode: " + mHealthData.resultCode + ",fix zero problem!");
        } else {
            HealthLogger.e(TAG, "check permission health data is null");
        }
        // Reached only on non-cached reads, because a cache hit returns earlier.
        SDKUtil.analyseStatus(mPedometerStatus, getDataSource());
        // After a timeout this is still the unfilled object (success false, resultCode -1); a
        // callback that arrives later fills this same object.
        return mHealthData;
    }

    @Override
    public boolean checkPermission(final Context context) {
        // Uses mContext, so onCreate must have run.
        if (!DeviceUtils.checkAppInstalled(mContext, getPackageName())) {
            mPedometerStatus = new Status.NotInstalled();
            return false;
        }
        if (!SDKUtil.checkAppVersion(context, getPackageName(), "10.1.2.513")) {
            // Granted is inferred from whether today's read succeeded.
            HealthData healthData = readData(context, TimeHelper.getZeroTimeOfToday(), System.currentTimeMillis());
            return healthData.success;
        }
        mPedometerStatus = new Status.Timeout();
        // The result is whatever the listener hands to onCompleted; a null result is treated as
        // denied.
        HealthData healthData = new SyncTask<HealthData>() {
            @Override
            public void onExecute() {
                int[] type = {40002};
                HiHealthAuth.getDataAuthStatusEx(context, null, type, new IDataAuthStatusListener() {
                    @Override
                    public void onResult(int i, String s, int[] type, int[] status) {
                        HealthLogger.d(TAG, "requestAuthorization onResult:" + i);
                        HealthData healthData = new HealthData();
                        // NOT_INIT completes with an unset HealthData, so the check returns false
                        // with status NotInit.
                        if (i == NOT_INIT) {
                            mPedometerStatus = new Status.NotInit();
                            onCompleted(healthData);
                            return;
                        }
                        // A failure code or an empty status array also returns false; the Timeout
                        // status set before the call is relabelled with code 200.
                        if (i != 0 || status == null || status.length == 0) {
                            mPedometerStatus.code = 200;
                            mPedometerStatus.message = "code:" + i;
                            onCompleted(healthData);
                            return;
                        }
                        // Starts as NotAllowPermission and becomes AllowPermission only when
                        // status[0] equals PERMISSION_ALLOWED.
                        mPedometerStatus = new Status.NotAllowPermission();
                        HealthLogger.d(TAG, "permission result:" + status[0]);
                        if (status[0] == PERMISSION_ALLOWED) {
                            healthData.success = true;
                            mPedometerStatus = new Status.AllowPermission();
                        }
                        onCompleted(healthData);
                    }
                });
            }
        }.execute();

        return healthData == null ? false : healthData.success;
    }

    @Override
    public PedometerStatus getPedometerStatus(Context context) {
        if (!DeviceUtils.checkAppInstalled(context, getPackageName())) {
            mPedometerStatus = new Status.NotInstalled();
        }
        return mPedometerStatus;
    }

    @Override
    public String[] getSpecifiedBrands() {
        return new String[]{"huawei", "honor"};
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public void onCreate(Context context) {
        // The stored context is used by the install checks and by the queries in readStep and in
        // readDailyStep with a callback.
        mContext = context;
    }

    @Override
    public int readDailyStep() {
        long now = System.currentTimeMillis();
        // Covers from TimeHelper.getZeroTimeOfToday() up to the current time.
        return readStep(TimeHelper.getZeroTimeOfToday(), now);
    }

    @Override
    public int readStep(long start, long end) {
        if (!DeviceUtils.checkAppInstalled(mContext, getPackageName())) {
            mPedometerStatus = new Status.NotInstalled();
            return -2;
        }
        final HealthData healthData = readData(mContext, start, end);
        return healthData.success ? healthData.stepCount : healthData.resultCode;
    }

    @Override
    public void requestPermission(final Activity activity, final RequestPermissionListener listener) {
        final Application application = activity.getApplication();
        final ActivityOnResumeCallback activityOnResumeCallback = new ActivityOnResumeCallback() {
            @Override
            public void onActivityResumed(final Activity resumedActivity) {
                // Resumes of other activities are ignored, and the callback stays registered until
                // the requesting activity resumes.
                if (resumedActivity != activity) {
                    return;
                }
                final Environment environment = HealthProxy.get(Environment.class);
                if (environment == null) {
                    return;
                }
                // Unregistered before posting, so the recheck runs once for each request.
                application.unregisterActivityLifecycleCallbacks(this);
                // Posted to the Environment handler, so the blocking checkPermission runs after
                // this lifecycle callback has returned.
                environment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHealthData != null) {
                            // Setting queryTime to 0 defeats the one-second cache, so the recheck
                            // queries the kit again.
                            mHealthData.queryTime = 0;//仅在剩一秒判定时使用
                        }
                        boolean check = HiHealthPedometer.this.checkPermission(activity);
                        if (check) {
                            listener.onPermissionGranted();
                        } else {
                            listener.onPermissionDenied();
                            Map<String, Object> map = new HashMap<>();
                            map.put("scene", "pageresume");
                            if (mPedometerStatus != null) {
                                map.put("status", mPedometerStatus.code);
                                map.put("statusMessage", mPedometerStatus.message);
                            }
                            UserTraceManager.onEvent("requestPermissionResult", map, 0);
                        }
                        HealthLogger.d(TAG, "request permission:" + check);
                    }
                });
            }
        };
        // In compat mode the resume listener decides the outcome.
        if (enableCompat()) {
            application.registerActivityLifecycleCallbacks(activityOnResumeCallback);
        }
        HiHealthAuth.requestAuthorization(activity, null, RED_DATA_TYPE, new IAuthorizationListener() {
            @Override
            public void onResult(int code, Object o) {
                // A non-zero code denies at once and removes the resume listener, so compat mode
                // reports no second result.
                if (code != 0) {
                    HealthLogger.d(TAG, "request permission error:" + code);
                    listener.onPermissionDenied();
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", code);
                    map.put("scene", "callback");
                    UserTraceManager.onEvent("requestPermissionResult", map, 0);
                    application.unregisterActivityLifecycleCallbacks(activityOnResumeCallback);
                    return;
                }

                // In compat mode, a success code is left for the resume listener to handle.
                if (enableCompat()) {
                    return;
                }

                if (mHealthData != null) {
                    mHealthData.queryTime = 0;//仅在剩一秒判定时使用
                }
                // Rechecks with a fresh query, in the same way as the resume path.
                boolean check = HiHealthPedometer.this.checkPermission(activity);
                if (check) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied();
                    application.unregisterActivityLifecycleCallbacks(activityOnResumeCallback);
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", code);
                    map.put("scene", "callback");
                    if (mPedometerStatus != null) {
                        map.put("status", mPedometerStatus.code);
                        map.put("statusMessage", mPedometerStatus.message);
                    }
                    UserTraceManager.onEvent("requestPermissionResult", map, 0);
                }
                HealthLogger.d(TAG, "request permission:" + check);
            }
        });
    }

    @Override
    public void readDailyStep(Context context, final StepCallback callback) {
        long startTime = TimeHelper.getZeroTimeOfToday();
        long endTime = System.currentTimeMillis();
        HiHealthDataQuery query =
                new HiHealthDataQuery(40002, startTime, endTime, new HiHealthDataQueryOption());
        HiHealthDataStore.execQuery(mContext, query, 0, new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                HealthLogger.d(TAG, "execQuery code" + i + ",data:" + o);
                if (i != 0 && i != 40002) {
                    callback.onResult(false, i);
                    return;
                }
                if (o == null) {
                    callback.onResult(false, -1);
                    return;
                }
                if (!(o instanceof List)) {
                    callback.onResult(false, -2);
                    return;
                }
                List<?> list = (List<?>) o;
                if (list.isEmpty()) {
                    callback.onResult(true, 0);
                    return;
                }
                Object pointData = list.get(0);
                if (!(pointData instanceof HiHealthPointData)) {
                    callback.onResult(false, -3);
                    return;
                }
                int step = ((HiHealthPointData) pointData).getValue();
                callback.onResult(true, step);
            }
        });
    }

    @Override
    public int readStep(Date date) {
        if (!DeviceUtils.checkAppInstalled(mContext, getPackageName())) {
            mPedometerStatus = new Status.NotInstalled();
            return -2;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long end = calendar.getTimeInMillis();

        final HealthData data = readData(mContext, start, end);
        return data.success ? data.stepCount : data.resultCode;
    }

    @Override
    public void checkPermission(Context context, final PermissionCallback callback) {
        if (!SDKUtil.checkAppVersion(context, getPackageName(), "10.1.2.513")) {
            HealthData healthData = readData(context, TimeHelper.getZeroTimeOfToday(), System.currentTimeMillis());
            callback.onPermissionResult(healthData.success, healthData.resultCode);
        } else {
            HiHealthAuth.getDataAuthStatusEx(context, null, new int[]{40002}, new IDataAuthStatusListener() {
                @Override
                public void onResult(int i, String s, int[] type, int[] status) {
                    HealthLogger.d(TAG, "getDataAuthStatusEx onResult:" + i);
                    if (i != 0) {
                        callback.onPermissionResult(false, i);
                        return;
                    }
                    if (status == null || status.length == 0) {
                        callback.onPermissionResult(false, -1);
                        return;
                    }
                    HealthLogger.d(TAG, "permission result:" + status[0]);
                    if (status[0] == PERMISSION_ALLOWED) {
                        callback.onPermissionResult(true, 0);
                        // The status changes only after the callback returns, and not at all on
                        // the error branches.
                        mPedometerStatus = new Status.AllowPermission();
                    } else {
                        callback.onPermissionResult(false, status[0]);
                        mPedometerStatus = new Status.NotAllowPermission();
                    }
                }
            });
        }
    }


    @Override
    public String getDataSource() {
        return DATA_SOURCE;
    }

    @Override
    public String getPackageName() {
        return PACKAGE_HUAWEI_HEALTH;
    }

    @Override
    public void onDestroy() {
    }
}
