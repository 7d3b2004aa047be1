/*
 * Reads step counts for Lenovo devices from a ZUI step content provider through ZuiStepProvider.
 * onCreate must run first, since every query uses the context it stores, and onDestroy clears it
 * again. The daily reads turn the current time into a date string with TimeHelper, which the
 * provider then filters on, and readStep(Date) does the same for a given day. Failures and missing
 * data come back as -1, either as the return value or through the StepCallback.
 */
package com.alibaba.health.pedometer.sdk;

import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.StepCallback;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.util.TimeHelper;

import java.util.Calendar;
import java.util.Date;

@Keep
public class ZuiPedometer implements Pedometer,
        SpecifiedBrandAbility {
    private static final String TAG = "ZuiPedometer";
    private Context mContext;

    @Override
    public String[] getSpecifiedBrands() {
        // Names the single brand this data source is tied to.
        return new String[]{"lenovo"};
    }

    @Override
    public void onCreate(Context context) {
        mContext = context;
    }

    @Override
    public void onDestroy() {
        mContext = null;
    }

    @Override
    public int readDailyStep() {
        if (!SDKUtil.checkSensorPermission()) {
            return -1;
        }
        try {
            long time = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            String date = TimeHelper.getDateFormat(calendar.getTime());
            // Any exception from formatting the date or from querying is logged below and becomes
            // -1.
            return ZuiStepProvider.queryStepByDate(mContext, date);
        } catch (Exception e) {
            HealthLogger.e(TAG, "zui supported error", e);
        }
        return -1;
    }


    @Override
    public int readStep(long startTime, long endTime) {
        return 0;
    }

    @Override
    public int readStep(Date time) {
        try {
            String date = TimeHelper.getDateFormat(time);
            return ZuiStepProvider.queryStepByDate(mContext, date);
        } catch (Exception e) {
            HealthLogger.e(TAG, "zui supported error", e);
        }
        return -1;
    }

    @Override
    public void readDailyStep(Context context, StepCallback callback) {
        if (!SDKUtil.checkSensorPermission()) {
            // Without permission, or when the provider gives no reading (-1), the flag is false.
            callback.onResult(false, -1);
            return;
        }
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String date = TimeHelper.getDateFormat(calendar.getTime());
        // The context passed to this method is not used; the query runs with the one stored by
        // onCreate.
        int step = ZuiStepProvider.queryStepByDate(mContext, date);
        // A day whose rows sum to 0 still reports success, with 0 steps.
        callback.onResult(step >= 0, step);
    }

    @Override
    public String getDataSource() {
        return "zui";
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    public static class ErrorCode {

    }
}
