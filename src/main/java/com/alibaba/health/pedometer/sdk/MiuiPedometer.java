/*
 * Reads step counts from a system steps content provider. isSupported asks a platform feature flag
 * through reflection, onCreate stores the Context the queries need, and onDestroy clears it. The
 * daily reads and readStep(Date) all reduce to readStep(start, end), which sums the steps column
 * over records whose end time falls in range. Negative results mark failures: -1 for an empty
 * range or a null cursor, -2 for no rows, and -3 for an exception or, in readDailyStep(), a
 * missing sensor permission.
 */
package com.alibaba.health.pedometer.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Keep;

import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.StepCallback;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.util.TimeHelper;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

@Keep
public class MiuiPedometer implements Pedometer, SpecifiedBrandAbility {
    private static final String TAG = "MiuiPedometer";

    private static final Uri URI = Uri.parse("content://com.miui.providers.steps/item");
    private static final String[] PROJECTION = {
            "_id",
            "_begin_time",
            "_end_time",
            "_steps",
    };
    private static final String SELECTION = "_end_time " + " >= ? and _end_time <= ?";

    public static class ErrorCode {
    }

    private Context mContext;

    @Override
    public boolean isSupported(Context context) {
        boolean isSupported = false;
        // Calls the static getBoolean(String, boolean) of the loaded class with a default of
        // false. Any failure, including a missing class, leaves the result false.
        try {
            ClassLoader classLoader = MiuiPedometer.class.getClassLoader();
            String featureParserClass = "miui.util.FeatureParser";
            Class<?> aClass = classLoader.loadClass(featureParserClass);
            Class<?> two[] = new Class<?>[2];
            two[0] = String.class;
            two[1] = boolean.class;
            Method method = aClass.getDeclaredMethod("getBoolean", two);
            method.setAccessible(true);
            isSupported = (boolean) method.invoke(null, "support_steps_provider", false);
        } catch (Throwable e) {
            HealthLogger.e(TAG, "isSupport:", e);
        }
        return isSupported;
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
        // A missing permission returns -3, the same value readStep gives for a query exception.
        if (!SDKUtil.checkSensorPermission()) {
            return -3;
        }
        long end = System.currentTimeMillis();
        long start = TimeHelper.getZeroTimeOfToday();
        return readStep(start, end);
    }

    @Override
    public int readStep(Date date) {
        // Covers 00:00:00 to 23:59:59 of the date's day in the default time zone; for today,
        // readStep then clamps the end to now.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(date);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        long start = startCalendar.getTimeInMillis();
        startCalendar.set(Calendar.HOUR_OF_DAY, 23);
        startCalendar.set(Calendar.MINUTE, 59);
        startCalendar.set(Calendar.SECOND, 59);
        long end = startCalendar.getTimeInMillis();
        return readStep(start, end);
    }

    @Override
    public void readDailyStep(Context context, StepCallback callback) {
        if (!SDKUtil.checkSensorPermission()) {
            callback.onResult(false, -1);
            return;
        }
        long end = System.currentTimeMillis();
        long start = TimeHelper.getZeroTimeOfToday();
        int dailyStep = readStep(start, end);
        // A sum of 0 counts as success; only the negative codes report failure.
        callback.onResult(dailyStep >= 0, dailyStep);
    }

    @Override
    public int readStep(long start, long end) {
        int count = 0;

        long current = System.currentTimeMillis();
        // The end is clamped to now, and a start at or after that end gives -1, so a range wholly
        // in the future fails.
        if (end > current) {
            end = current;
        }
        if (start >= end) {
            return -1;
        }

        String startTime = String.valueOf(start);
        String endTime = String.valueOf(end);
        Cursor cursor = null;
        try {
            String[] selectionArgs = {startTime, endTime};
            // Filtering on _end_time alone means a record that began before start but ended inside
            // the range is counted in full. After onDestroy mContext is null, so the call throws
            // inside the try and gives -3.
            cursor = mContext.getContentResolver().query(URI,
                    PROJECTION,
                    SELECTION,
                    selectionArgs,
                    null
            );
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    HealthLogger.i(TAG, "readStep: cursor is empty");
                    return -2;
                }
                do {
                    // Index 3 is _steps in PROJECTION.
                    count += cursor.getInt(3);
                } while (cursor.moveToNext());
            } else {
                return -1;
            }
        } catch (Throwable e) {
            HealthLogger.e(TAG, "readStep error: " + count, e);
            count = -3;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        HealthLogger.d(TAG, "readStep: " + count);
        return count;
    }

    @Override
    public String getDataSource() {
        return "miui";
    }

    @Override
    public String[] getSpecifiedBrands() {
        return new String[]{"xiaomi", "blackshark"};
    }

}
