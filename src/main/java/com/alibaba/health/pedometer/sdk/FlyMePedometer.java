/*
 * Reads step counts through MeizuJarMock and reports them through the Pedometer interface, logging
 * any thrown error and returning -1 in its place. onCreate stores the Context that readDailyStep
 * and readStep(Date) later pass to MeizuJarMock.getInstance, so it has to run before those reads;
 * isSupported uses its own Context argument instead. Both daily reads are gated by
 * SDKUtil.checkSensorPermission(), and readStep(long, long) always returns 0.
 */
package com.alibaba.health.pedometer.sdk;

import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.StepCallback;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;

import java.util.Calendar;
import java.util.Date;

@Keep
public class FlyMePedometer implements Pedometer, SpecifiedBrandAbility {
    private static final String TAG = "HealthPedometer#FlyMePedometer";

    public static class ErrorCode {
    }

    private Context mContext;

    @Override
    public String[] getSpecifiedBrands() {
        // A fresh one-element array on each call, so a caller that changes it does not affect
        // later calls.
        return new String[]{"meizu"};
    }

    @Override
    public boolean isSupported(Context context) {
        // Starts at -1 so a thrown error leaves it negative and the source reports unsupported;
        // any read of 0 or more counts as supported, even a day with no steps.
        int count=-1;
        try {
        count= MeizuJarMock.getInstance(context).getTodayStepCount();
        } catch (Throwable e) {
            HealthLogger.e(TAG, "FlyMePedometer#getTodayStepCount",e);
        }
        return count >= 0;
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int readDailyStep() {
        // A failed permission check returns the same -1 as a thrown error, so callers cannot tell
        // the two cases apart.
        if (!SDKUtil.checkSensorPermission()) return -1;
        try {
            return MeizuJarMock.getInstance(mContext).getTodayStepCount();
        } catch (Throwable e) {
            HealthLogger.e(TAG, "FlyMePedometer#getTodayStepCount",e);
        }
        return -1;
    }

    @Override
    public int readStep(long start, long end) {
        return 0;
    }

    @Override
    public int readStep(Date date) {
        try {
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(date.getTime());
            // Only the hour is reset here; the calendar is then handed to formatCalendar to build
            // the start key that getStepCount takes.
            ca.set(Calendar.HOUR_OF_DAY,0);
            long start= MeizuJarMock.formatCalendar(ca);//date-0:00
            long end=start+2300L;//date-23:00
            return MeizuJarMock.getInstance(mContext).getStepCount(start,end);
        } catch (Throwable e) {
            HealthLogger.e(TAG, "FlyMePedometer#getTodayStepCount",e);
        }
        return -1;
    }

    @Override
    public void readDailyStep(Context context, StepCallback callback) {
        if (!SDKUtil.checkSensorPermission()) {
            callback.onResult(false, -1);
            return;
        }
        // As in readDailyStep(), a thrown error is logged and reported to the callback as -1.
        int step;
        try {
            step = MeizuJarMock.getInstance(mContext).getTodayStepCount();
        } catch (Throwable e) {
            HealthLogger.e(TAG, "FlyMePedometer#getTodayStepCount",e);
            callback.onResult(false, -1);
            return;
        }
        // A negative count from the source is reported as failure, but it is still passed on as
        // the value.
        callback.onResult(step >= 0, step);
    }

    @Override
    public String getDataSource() {
        return "flyme";
    }

}
