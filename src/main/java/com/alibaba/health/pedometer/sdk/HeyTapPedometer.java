/*
 * Wraps HealthSdkManager's callback-based permission and sport-data queries behind the Pedometer
 * interface. The synchronous methods block the caller on a CountDownLatch for at most
 * SDKUtil.bindSDKTimeout() milliseconds, while the callback-based overloads never block. onCreate
 * initializes the SDK once, guarded by mInitialized, and onDestroy releases it and clears the flag
 * so a later onCreate initializes it again. Listeners write the volatile flags mIsSupport and
 * mHasPermission and the mPedometerStatus field; on the main thread checkPermission and
 * isSupported return these cached values instead of waiting on the SDK. Steps are found by
 * comparing SportData.date with the requested day parsed from a yyyyMMdd string.
 */
package com.alibaba.health.pedometer.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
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
import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.util.DeviceUtils;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.heytap.health.sdk.HealthSdkManager;
import com.heytap.health.sdk.bean.SportData;
import com.heytap.health.sdk.listener.OnPermissionListener;
import com.heytap.health.sdk.listener.OnPermissionOwnListener;
import com.heytap.health.sdk.listener.OnSportDataListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class HeyTapPedometer implements Pedometer, SpecifiedBrandAbility, PermissionChecker, DependentApp {
    private static final String TAG = "HeyTapPedometer";
    /**
     * The only scope requested and checked; results for any other key in the permission map are
     * ignored.
     */
    private static final String STEP_SCOPE = "READ_SPORT_DATA";
    private static final String[] SCOPES = {STEP_SCOPE};

    /**
     * Keeps SDK init to one call, even though both onCreate and isSupported trigger it, until
     * onDestroy resets the flag.
     */
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    /**
     * Null until onCreate sets Timeout; afterwards the install check and the permission listeners
     * replace it.
     */
    private PedometerStatus mPedometerStatus;

    /**
     * Written inside SDK listeners and read back directly on the main thread, so they are volatile
     * for visibility across threads.
     */
    private volatile boolean mIsSupport = false;
    private volatile boolean mHasPermission = false;

    @Override
    public boolean checkPermission(Context context) {
        // A missing companion app short-circuits before any SDK call and records NotInstalled.
        if (!DeviceUtils.checkAppInstalled(context, getPackageName())) {
            mPedometerStatus = new Status.NotInstalled();
            mHasPermission = false;
            return mHasPermission;
        }
        // The main thread must not block on the latch, so it gets the value last stored by this
        // method, by requestPermission or by the install check above.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return mHasPermission;
        }
        // One-element array so the anonymous listener can write the result; it stays false on
        // failure, on an empty or null map and on timeout.
        final boolean[] check = {false};
        try {
            final CountDownLatch latchSignal = new CountDownLatch(1);
            HealthSdkManager.getInstance().hasPermission(SCOPES, new OnPermissionOwnListener() {
                @Override
                public void onPermissionOwned(Map<String, Boolean> map) {
                    if (map == null || map.isEmpty()) {
                        latchSignal.countDown();
                        return;
                    }
                    HealthLogger.d(TAG, "checkPermission#onPermissionOwned：" + map.get(STEP_SCOPE));
                    //只处理步数
                    if (map.get(STEP_SCOPE)) {
                        check[0] = true;
                        mHasPermission = true;
                        mPedometerStatus = new Status.AllowPermission();
                    } else {
                        mPedometerStatus = new Status.NotAllowPermission();
                        mHasPermission = false;
                    }
                    latchSignal.countDown();
                }

                @Override
                public void onResultFailed(int resultCode, String desc) {
                    HealthLogger.d(TAG, "checkPermission#onResultFailed#resultCode：" + resultCode + ",desc：" + desc);
                    check[0] = false;
                    latchSignal.countDown();
                    mHasPermission = false;
                }
            });
            // Skips the wait when the listener already counted down during the call; otherwise a
            // timeout returns whatever check holds at that moment, and a later callback still
            // updates the fields but not this return value.
            if (latchSignal.getCount() > 0) {
                latchSignal.await(SDKUtil.bindSDKTimeout(), TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            HealthLogger.e(TAG, "checkPermission", e);
        }

        return check[0];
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
        return new String[]{"oppo"};
    }


    @Override
    public boolean isSupported(Context context) {
        if (!DeviceUtils.checkAppInstalled(context, getPackageName())) {
            mPedometerStatus = new Status.NotInstalled();
            mIsSupport = false;
            return mIsSupport;
        }
        // Same main-thread rule as checkPermission: the cached flag is returned without querying
        // the SDK.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return mIsSupport;
        }
        try {
            final CountDownLatch latchSignal = new CountDownLatch(1);
            // The SDK must be initialized before hasPermission; this call does nothing if it
            // already is.
            onCreate(context);
            // Support means the SDK answered the permission query at all: any onPermissionOwned
            // result, granted or not, sets the flag, while onResultFailed clears it.
            HealthSdkManager.getInstance().hasPermission(SCOPES, new OnPermissionOwnListener() {
                @Override
                public void onPermissionOwned(Map<String, Boolean> map) {
                    HealthLogger.d(TAG, "isSupported#onPermissionOwned：");
                    mIsSupport = true;
                    latchSignal.countDown();
                }

                @Override
                public void onResultFailed(int resultCode, String desc) {
                    HealthLogger.d(TAG, "isSupported#onResultFailed：" + resultCode + ",desc：" + desc);
                    mIsSupport = false;
                    latchSignal.countDown();

                }
            });
            // On timeout the previous mIsSupport value is returned unchanged, so a support result
            // recorded by an earlier call survives a slow answer.
            if (latchSignal.getCount() > 0) {
                latchSignal.await(SDKUtil.bindSDKTimeout(), TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            HealthLogger.e(TAG, "checkPermission", e);
        }
        return mIsSupport;
    }

    @Override
    public void onCreate(Context context) {
        if (mInitialized.get()) {
            return;
        }
        HealthSdkManager.getInstance().init(context);
        // Timeout is the status until a permission check or callback replaces it, so
        // getPedometerStatus reports it while no answer has arrived.
        mPedometerStatus = new Status.Timeout();
        mInitialized.set(true);
    }

    @Override
    public void onDestroy() {
        mInitialized.set(false);
        HealthSdkManager.getInstance().release();
    }

    @Override
    public int readDailyStep() {
        // A config switch sends the read through readStep(Date), which queries one day with
        // querySportData instead of the raw data.
        if (ConfigService.getBoolean("step_disable_raw_sport_data", false)) {
            return readStep(new Date());
        } else {
            final ArrayList<SportData> sportDataList = new ArrayList<>();
            // The yyyyMMdd string is parsed to an int so it can be compared with SportData.date
            // using ==.
            final int date = Integer.valueOf(TimeHelper.getDateFormat(new Date(), "yyyyMMdd"));
            try {
                final CountDownLatch latchSignal = new CountDownLatch(1);
                HealthSdkManager.getInstance().queryRawSportData(new OnSportDataListener() {
                    @Override
                    public void onResultFailed(int resultCode, String desc) {
                        HealthLogger.d(TAG, "readDailyStep#onResultFailed#resultCode：" + resultCode + ",desc：" + desc);
                        latchSignal.countDown();
                    }

                    @Override
                    public void onReadSportData(List<SportData> list) {
                        HealthLogger.d(TAG, "readDailyStep#onReadSportData#steps：" + (list == null ? 0 : list.size()));
                        if (list == null || list.isEmpty()) {
                            latchSignal.countDown();
                            return;
                        }
                        sportDataList.addAll(list);
                        latchSignal.countDown();
                    }
                });

                // Waits only if the listener has not already fired; a failure, a null or empty
                // list, or a timeout all leave sportDataList empty.
                if (latchSignal.getCount() > 0) {
                    latchSignal.await(SDKUtil.bindSDKTimeout(), TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                HealthLogger.e(TAG, "readDailyStep", e);
            }
            // An empty list yields 0, so 0 does not distinguish a day without steps from missing
            // data.
            if (sportDataList.isEmpty()) {
                HealthLogger.d(TAG, "readDailyStep#sportData is empty");
                return 0;
            }

            // Returns the step value of the first entry dated today, cast to int; later entries
            // for the same day are ignored.
            for (SportData data : sportDataList) {
                if (date == data.date) {
                    HealthLogger.d(TAG, "readDailyStep:：" + data.date + ",step：" + data.step);
                    return (int) data.step;
                }
            }
            HealthLogger.d(TAG, "readDailyStep:：" + 0);
            return 0;
        }
    }

    @Override
    public int readStep(long startTime,long endTime) {
        return 0;
    }

    @Override
    public int readStep(Date date) {
        final ArrayList<SportData> sportDataList = new ArrayList<>();
        String dateFormat = TimeHelper.getDateFormat(date, "yyyyMMdd");
        final int intValue = Integer.valueOf(dateFormat);
        if (TextUtils.isEmpty(dateFormat) || !TextUtils.isDigitsOnly(dateFormat)) {
            return 0;
        }
        try {
            final CountDownLatch latchSignal = new CountDownLatch(1);
            // Passes the same day as start and end to ask for a one-day range; the result is still
            // scanned for that exact date, as in readDailyStep().
            HealthSdkManager.getInstance().querySportData(intValue, intValue, new OnSportDataListener() {
                @Override
                public void onResultFailed(int resultCode, String desc) {
                    HealthLogger.d(TAG, "readDailyStep#onResultFailed#resultCode：" + resultCode + ",desc：" + desc);
                    latchSignal.countDown();
                }

                @Override
                public void onReadSportData(List<SportData> list) {
                    HealthLogger.d(TAG, "readDailyStep#onReadSportData#steps：" + (list == null ? 0 : list.size()));
                    if (list == null || list.isEmpty()) {
                        latchSignal.countDown();
                        return;
                    }
                    sportDataList.addAll(list);
                    latchSignal.countDown();
                }
            });

            // Same bounded wait as the other queries; on timeout the list stays empty and the
            // method returns 0.
            if (latchSignal.getCount() > 0) {
                latchSignal.await(SDKUtil.bindSDKTimeout(), TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            HealthLogger.e(TAG, "readDailyStep", e);
        }
        if (sportDataList.isEmpty()) {
            HealthLogger.d(TAG, "readDailyStep#sportData is empty");
            return 0;
        }

        for (SportData data : sportDataList) {
            if (intValue == data.date) {
                HealthLogger.d(TAG, "readDailyStep:：" + data.date + ",step：" + data.step);
                return (int) data.step;
            }
        }
        HealthLogger.d(TAG, "readDailyStep:：" + 0);
        return 0;
    }

    @Override
    public void requestPermission(Activity activity, RequestPermissionListener listener) {

        // The result arrives asynchronously; mHasPermission is updated before the listener runs,
        // so a main-thread checkPermission made from the listener sees the new value.
        HealthSdkManager.getInstance().requestPermission(activity, SCOPES, new OnPermissionListener() {
            @Override
            public void onGrantedFailed(int resultCode, String desc) {
                HealthLogger.d(TAG, "requestPermission#onGrantedFailed, " + resultCode + "," + desc);
                mHasPermission = false;
                listener.onPermissionDenied();
                // Denials are also traced as a requestPermissionResult event carrying the SDK code
                // and message, tagged with the scene callback.
                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("code", resultCode);
                extraInfo.put("message", desc);
                extraInfo.put("scene", "callback");
                UserTraceManager.onEvent("requestPermissionResult", extraInfo, 0);
            }

            @Override
            public void onGrantedSuccess() {
                HealthLogger.d(TAG, "requestPermission#onGrantedSuccess");
                mHasPermission = true;
                listener.onPermissionGranted();

            }

        });
    }

    @Override
    public void checkPermission(Context context, final PermissionCallback callback) {
        // Non-blocking version that leaves mHasPermission untouched: an empty or null map reports
        // code -1, a grant or denial reports code 0, and an SDK failure reports its resultCode.
        HealthSdkManager.getInstance().hasPermission(SCOPES, new OnPermissionOwnListener() {
            @Override
            public void onPermissionOwned(Map<String, Boolean> map) {
                if (map == null || map.isEmpty()) {
                    callback.onPermissionResult(false, -1);
                    return;
                }
                HealthLogger.d(TAG, "checkPermission#onPermissionOwned：" + map.get(STEP_SCOPE));
                //只处理步数
                if (map.get(STEP_SCOPE)) {
                    mPedometerStatus = new Status.AllowPermission();
                    callback.onPermissionResult(true, 0);
                } else {
                    mPedometerStatus = new Status.NotAllowPermission();
                    callback.onPermissionResult(false, 0);
                }
            }

            @Override
            public void onResultFailed(int resultCode, String desc) {
                HealthLogger.d(TAG, "checkPermission#onResultFailed#resultCode：" + resultCode + ",desc：" + desc);
                callback.onPermissionResult(false, resultCode);
            }
        });
    }

    @Override
    public void readDailyStep(Context context, final StepCallback callback) {
        // Unlike readDailyStep(), this always queries raw sport data and ignores the
        // step_disable_raw_sport_data switch.
        final int date = Integer.valueOf(TimeHelper.getDateFormat(new Date(), "yyyyMMdd"));
        HealthSdkManager.getInstance().queryRawSportData(new OnSportDataListener() {
            @Override
            public void onResultFailed(int resultCode, String desc) {
                // On failure the SDK result code is passed in the step slot.
                HealthLogger.d(TAG, "readDailyStep#onResultFailed#resultCode：" + resultCode + ",desc：" + desc);
                callback.onResult(false, resultCode);
            }

            @Override
            public void onReadSportData(List<SportData> sportDataList) {
                HealthLogger.d(TAG, "readDailyStep#onReadSportData#steps：" + (sportDataList == null ? 0 : sportDataList.size()));
                if (sportDataList == null || sportDataList.isEmpty()) {
                    // No data counts as success with 0 steps.
                    callback.onResult(true, 0);
                    return;
                }

                // The callback fires once, for the first entry dated today. If none matches, it
                // reports success with 0 steps.
                for (SportData data : sportDataList) {
                    if (date == data.date) {
                        callback.onResult(true, (int) data.step);
                        return;
                    }
                }
                callback.onResult(true, 0);
            }
        });
    }

    @Override
    public String getDataSource() {
        return "heyTap-health";
    }

    @Override
    public String getPackageName() {
        return "com.heytap.health";
    }
}
