/*
 * Constants shared across the detector: time limits and thresholds for ANR, busy, idle, huge-task
 * and dead-loop detection, stack sampling parameters, report map keys, and one date formatter
 * fixed to the GMT+8 zone.
 */
package com.alibaba.android.dingtalk.anrcanary.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ACConstants {

    public static final long ANR_MAX_TIMEOUT_DURATION = 20 * 1000;

    public static final int ANR_OCCUR_MIN_INTERVAL = 10 * 1000;

    /**
     * 应用系统的启动定义。
     */
    public static final int DEFAULT_LAUNCH_PERIOD_MAX_DURATION = 25 * 1000;


    /**
     * 应用系统的繁忙定义。
     */
    public static final int DEFAULT_SYSTEM_BUSY_TASK_INTERVAL = 300;

    public static final int DEFAULT_SYSTEM_BUSY_THRESHOLD_TASK_DISPATCH_DELAY = 300;

    public static final int DEFAULT_SYSTEM_BUSY_THRESHOLD_ALLOW_DISPATCH_DELAY_COUNT = 3;


    /**
     * 应用系统的空闲定义。
     */
    public static final String FAKE_IDLE_MESSAGE_STR = "fakeIdle"; // 内部虚构的Idle字串，便于与系统的Idle区别。

    public static final int DEFAULT_IDLE_TASK_MIN_DURATION = 100;


    /**
     * 耗时任务的识别阈值。
     */
    public static final int DEFAULT_HUGE_TASK_MIN_DURATION = 300;

    public static final long TASK_FREEZE_MIN_DURATION = 5 * 1000;

    /**
     * 线程堆栈的采集周期和容量定义。
     */
    public static final int DEFAULT_STACK_SAMPLE_INTERVAL = 100;
    /**
     * If used as StackSampler's extend factor, it turns a 100 delay into 150, then 225, then 337
     * on successive ticks.
     */
    public static final float DEFAULT_STACK_SAMPLE_INTERVAL_EXTEND_FACTOR = 1.5F;

    public static final int SLOW_MESSAGE_QUEUE_MIN_SIZE = 500;

    public static final int DEFAULT_TRACE_EXPIRE_DAY = 14;

    /**
     * 死循环检测与堆栈记录的机制。
     */
    public static final int DETECT_DEAD_LOOP_MAX_FRAME_COUNT = 3;
    public static final int DETECT_DEAD_LOOP_FRAME_INTERVAL = 300 + 30;
    public static final int DEFAULT_DEAD_LOOP_DETECT_PROC_MIN_CPU_TIME = 1000;
    public static final float DEFAULT_DEAD_LOOP_DETECT_THREAD_MIN_CPU_RATE = 0.1f;

    public static final int DEFAULT_PENDING_TASK_MAX_COUNT = 300;
    public static final int DEFAULT_AGGREGATE_TASK_MAX_DURATION = 300;

    public static final float DEFAULT_INTENSIVE_TASK_STACK_MAX_WEIGHT = 0.50f;
    public static final int DEFAULT_INTENSIVE_TASK_MIN_STACK_COUNT = 3;


    /**
     * 获取主线程的StackTrace需要挂起线程，而线程挂起是有一定代价的。
     */
    public static final long GET_STACK_TRACE_SUSPEND_MAX_DURATION = 10 * 1000;
    /**
     * ACBoost.getFreezeTaskWallDuration counts this value in place of a suspend time that reached
     * GET_STACK_TRACE_SUSPEND_MAX_DURATION, whose reaching isFreezeStackTrace also treats as a
     * freeze on its own.
     */
    public static final long GET_STACK_TRACE_SUSPEND_DEFAULT_DURATION = 30;

    public static final String KEY_RUN_TIME = "runTime";
    public static final String KEY_PID= "pid";
    public static final String KEY_CUR_PAGE = "curPage";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_IS_BACKGROUND = "isBackground";

    /**
     * 周期性检查间隔。
     */
    public static final long DEFAULT_LOST_THREAD_DETECT_INTERVAL = 15 * 60 * 1000;

    /**
     * Produces hyphen-joined year-month-day-hour-minute-second strings in the default locale; the
     * static block pins its zone to GMT+8 whatever the device zone is.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

}
