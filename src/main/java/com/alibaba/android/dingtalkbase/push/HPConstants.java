/*
 * Gathers shared settings for the push code: default timeout and intervals, a log tag, a namespace
 * and configuration key names. The fields are public static and not final, so any code can
 * reassign them at runtime.
 */
package com.alibaba.android.dingtalkbase.push;

/**
 * HPConstants
 */
public class HPConstants {

    /**
     * LWP超时默认时间10秒
     */
    public static int REQUEST_TIMEOUT = 10000;

    /**
     * 重新订阅的默认延迟, 60秒
     */
    public static int DEFAULT_DELAY_SUBSCRIBE_INTERVAL = 60 * 1000;

    /**
     * 默认的保活频率是60秒
     */
    public static long DEFAULT_HEART_BEAT_INTERVAL = 60 * 1000;

    public static String TAG = "HighPerformancePush";

    public static String NAMESPACE_HP_PUSH = "hp_push";

    /*** 延迟的时间*/
    public static String KEY_DELAY_INTERVAL = "delay_time_interval";

    /**
     * 网络连接断开后是否取消清理延迟任务
     */
    public static String KEY_DISCONNECT_CANCEL_DELAY_TASK = "hp_disconnect_cancel_delay_task";

    /*** 请求超时时间*/
    public static String KEY_PUSH_REQUEST_TIMEOUT = "hp_request_timeout";
}
