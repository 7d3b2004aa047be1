/*
 * Holds the shared constants of the pedometer core: a sentinel step value, time units in
 * milliseconds, a sensor ceiling and grouped string keys. The time units feed the window
 * arithmetic in StepSilentPeriod. ThrowableHandler takes its event name from UserCase.
 * PedometerUtils and StepSilentPeriod read settings under the Config keys, with the Config
 * defaults filling in when nothing is configured.
 */
package com.alibaba.health.pedometer.core.util;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class Constants {

    /**
     * Negative sentinel for a step count that could not be obtained; callers must check for it
     * before doing arithmetic on a count.
     */
    public final static int INVALID_STEP = -1;
    public static final String TAG = "HealthPedometer";

    /**
     * 30 * 1000L evaluates to 30000; the L suffix makes the product a long.
     */
    public static final long DEFAULT_SENSOR_LOG_INTERVAL = 30 * 1000L;

    /**
     * 60 * 60 * 1000 = 3,600,000 still fits in an int; any larger product here would overflow int
     * arithmetic unless a long operand is added.
     */
    public static final int HOUR_UNIT = 60 * 60 * 1000;
    /**
     * StepSilentPeriod multiplies a long minute count by this 60,000, so that product is computed
     * in long.
     */
    public static final int MINUTE_UNIT = 60 * 1000;
    public static final int MILLIS_UNIT = 1000;

    /**
     * 20 * 1000 * 1000L evaluates to 20,000,000 as a long.
     */
    public static final long SENSOR_MAX_VALUE = 20 * 1000 * 1000L;
    /**
     * String keys grouped for the storage entries described in the comments below; the string
     * value, not the field name, is what identifies each entry.
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    public static class Storage {

        //最后一次更新的事件戳
        public static final String LAST_UPDATE_TIME = "lastUpdateTime";
        //最后一次上报的时间戳
        public static final String LAST_PUBLISH_TIME = "lastPublishTime";

        //用来表示计步白名单是否被禁用
        public static final String SENSOR_PERMISSION_FORBIDDEN = "sensorForbidden";

    }

    /**
     * Case-name strings; ThrowableHandler sends failures to UserTraceManager.onEvent under
     * PEDOMETER_ERROR, so the string values here are what reach the trace, not the field names.
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    public static class UserCase {
        public static final String SYNC_BASE_STEP = "sync_base_step";
        public static final String USE_PUSH_LAST_STEP = "use_push_last_step";
        public static final String SENSOR_TIMEOUT = "sensor_timeout";
        public static final String PEDOMETER_DETECTION = "pedometer_detection";
        public static final String TRIGGER_POINT = "trigger_step";
        public static final String QUERY_STEP = "query_step";
        public static final String READ_DAILY_STEP = "read_daily_step";
        public static final String CHECK_SHUTDOWN_STATUS = "check_shutdown_status";
        public static final String USE_PUSH_SENSOR = "use_push_sensor";
        public static final String USE_PUSH_SENSOR_WHEN_EMPTY = "use_push_sensor_empty";
        public static final String ACROSS_STEP = "across_step";
        public static final String SENSOR_DUPLICATE = "sensor_duplicate";
        public static final String COMENSATION_STEP = "compensation_step";
        public static final String HUAWEI_SDK_CORRECT = "huawei_sdk_correct";
        public static final String SHARE_PROVIDER_CORRECT = "share_provider_correct";
        public static final String ERROR_SENSOR = "error_sensor";
        public static final String PEDOMETER_ERROR = "pedometer_error";
        public static final String CHECK_STEP_FREQUENCY = "check_step_frequency";
        public static final String UPDATE_PUSH_FIRST_STEP = "update_push_first_step";
        public static final String RESET_UPDATE_TIME = "reset_update_time";
        public static final String CHECK_SENSOR_ERROR = "check_sensor_error";
        public static final String CHECK_SENSOR_RESTART = "check_step_restart";
        public static final String STOP_INCREASE = "stop_increase";
        public static final String STEP_TRACE = "step_trace";
        public static final String STORAGE_ERROR = "storage_error";
        public static final String SDK_EXCEPTION = "sdk_exception";
        public static final String DEVICE_SHOUT_DOWN = "device_shout_down";
        public static final String TODAY_FIRST_STEP = "today_first_step";
        public static final String UPDATE_TODAY_STEP = "update_today_step";
        public static final String NOT_SUPPORT = "not_support";
        public static final String UPLOAD_STEP = "upload_step";
        public static final String STEP_ACCURACY_RATE = "step_accuracy_rate";
        public static final String STEP_TIMESTAMP_CORRECT = "step_timestamp_correct";
    }

    //RPC的错误码
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    public static class RPCCode {

    }

    /**
     * Setting keys plus built-in defaults; callers pass the key with their own fallback, e.g.
     * PedometerUtils reads TIME_STAMP_GAP with 5, STEP_MIN_INCREASE with 200 and STEP_FREQUENCY
     * with 6.
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    public static class Config {
        public static final String ENABLE_SYNC = "step_enable_sync";
        public static final String ENABLE_RPC = "step_enable_rpc";
        public static final String ENABLE_BG_RPC = "step_enable_bg_rpc";
        public static final String ACQUIRE_TIMEOUT = "step_acquire_timeout";
        public static final String DISABLED_STEP_COMPARE = "step_disabled_step_compare";
        public static final String CHECK_DUPLICATE = "step_check_duplicate";
        public static final String CHECK_DUPLICATE_AFTER_SHUTDOWN = "step_check_duplicate_after_shutdown";
        public static final String PREVENT_ACROSS_DAY_STEP = "step_prevent_across_day_step";
        public static final String PREVENT_ACROSS_DAY_TIME = "step_prevent_across_day_time";
        public static final String STEP_SENSOR_OFFSET = "step_sensor_offset";
        public static final String STEP_MIN_INCREASE = "step_min_increase";
        public static final String STEP_FREQUENCY = "step_frequency";
        public static final String USE_SDK_FIRST = "step_use_sdk_first";
        public static final String ENABLE_LDC_HEADER = "step_enable_ldc_header";
        public static final String STEP_DISABLE_SENSOR_PERMISSION = "step_disable_sensor_permission";
        //云参开启/禁用传感器回调处理
        public static final String ENABLE_SENSOR_HANDLER = "step_enable_sensor_handler";

        /**
         * Most keys below carry a "step_" prefix in their value; the value string is what the
         * configuration lookups match.
         */
        public static final String TRIGGER_INTERVAL = "step_trigger_interval";
        public static final String SENSOR_DELAY = "step_sensor_delay";
        public static final String SENSOR_DELAY_ASYNC = "step_delay_sensor_async";
        public static final String DISABLE_FASTER_SENSOR = "step_disable_faster_sensor";
        public static final String SENSOR_FASTER_ASYNC = "step_faster_sensor_async";
        public static final String DISABLE_PEDOMETER = "step_disable_pedometer";
        public static final String RESTRICT_PEDOMETER = "step_restrict_pedometer";
        public static final String DISABLE_TRIGGER = "step_disable_trigger";
        //Sensor补偿机制
        public static final String ENABLE_SENSOR_COMPENSATION = "step_enable_sensor_compensation";
        //使用中位数过滤算法
        public static final String ENABLE_SENSOR_FILTER = "step_enable_sensor_filter";
        //采样点
        public static final String SENSOR_OFFSET_SAMPLING = "step_sensor_offset_sampling";
        /**
         * Keys from STEP_USE_CURRENT_TIME_MILLIS upward in this block include ENABLE_SENSOR_FILTER
         * and STEP_USE_CURRENT_TIME_MILLIS, which PedometerUtils reads as booleans defaulting to
         * false.
         */
        public static final String ZERO_OFFSET_THRESHOLD = "step_zero_offset_threshold";
        public static final String STEP_USE_MIDDLE_THRESHOLD = "step_use_middle_threshold";
        public static final String STEP_MIDDLE_THRESHOLD = "step_middle_threshold";
        public static final String SENSOR_MAX_GAP = "step_sensor_max_gap";
        public static final String TIME_STAMP_GAP = "step_time_stamp_gap";
        public static final String STEP_USE_CURRENT_TIME_MILLIS = "step_use_current_time_millis";
        //a.从凌晨开始 -> 补偿450 -> 补偿450 ~ 600 -> 从600开始
        public static final String BASE_STEP_THRESHOLD = "step_base_step_threshold";
        //补偿阈值
        public static final String BG_RPC_OFFSET_THRESHOLD = "step_bg_rpc_offset_threshold";

        /**
         * Only the three defaults below are consumed by StepSilentPeriod, each as a count of
         * minutes.
         */
        public static final int DEFAULT_ZERO_OFFSET_THRESHOLD = 330;
        /**
         * StepSilentPeriod.endTime uses this as minutes after today's midnight: 450 minutes gives
         * 07:30.
         */
        public static final int DEFAULT_BASE_STEP_THRESHOLD = 450;
        /**
         * StepSilentPeriod.middleTime uses this as minutes after today's midnight: 600 minutes
         * gives 10:00.
         */
        public static final int DEFAULT_STEP_MIDDLE_THRESHOLD = 600;
        /**
         * StepSilentPeriod.beginTime subtracts this as minutes from its base: 120 minutes before
         * midnight gives 22:00 of the previous day.
         */
        public static final int DEFAULT_BG_RPC_OFFSET_THRESHOLD = 120;
        //添加采集周期时间戳更新开关。
        public static final String STEP_UPDATE_TIME_GAP = "step_update_time_gap";
        public static final String STEP_CHECK_SENSOR_RESTART = "step_check_sensor_restart";
        public static final String STEP_ENABLE_STEP_TRACE = "step_enable_step_trace";
        public static final String STEP_ENABLE_ABNORMAL_EVENT = "step_enable_abnormal_event";

        public static final String STEP_DISABLE_SENSOR_READ = "step_disable_sensor_read";
    }
}
