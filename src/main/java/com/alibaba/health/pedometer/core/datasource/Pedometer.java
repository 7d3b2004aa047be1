package com.alibaba.health.pedometer.core.datasource;

import android.content.Context;

import java.util.Date;

/**
 * One source of step counts (the step sensor, a vendor health app, a system provider).
 * PedometerFactory creates the ones supported on the device; PedometerAgent merges them.
 */
public interface Pedometer {

    /** Short name of the source, used in logs, records and the choice of the best source. */
    String getDataSource();

    boolean isSupported(Context context);

    void onCreate(Context context);

    void onDestroy();

    /** Today's steps, read synchronously; negative when unknown. */
    int readDailyStep();

    /** Today's steps, delivered to the callback. */
    void readDailyStep(Context context, StepCallback callback);

    int readStep(long startTime, long endTime);

    /** Steps of the given day. */
    int readStep(Date date);
}
