package com.alibaba.doraemon.health;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

/**
 * Using this to report health alarms.
 *
 */
public interface HealthWarner {
    /**
     * These are codes for robotAlarm(). Values 1 and 2 are also TRAFFIC_BG_WARN and
     * TRAFFIC_TOTAL_WARN, so a code only has meaning together with the method it was passed to.
     */
    int ROBOT_DORAEMON_THREAD = 1;
    int ROBOT_ACTIVITY_LEAK = 2;
    int ROBOT_BLOCK_CLOSEGUARD = 3;

    /**
     * Can call this to alarm a robot event.
     * @param warnCode The alarm code
     * @param arg The alarm parameters.
     */
    void robotAlarm(int warnCode, Map<String, String> arg);

    /**
     * Interface fields are implicitly public static final constants for warn(). The power codes
     * 10–14 are not declared in numeric order.
     */
    public int TRAFFIC_BG_WARN               = 1;
    public int TRAFFIC_TOTAL_WARN            = 2;
    public int POWER_WARN                    = 11;
    public int POWER_BG_WARN                 = 10;
    public int POWER_FG_WARN                 = 12;
    public int POWER_HOUR_WARN               = 14;

    public int POWER_DAY_WARN                = 13;

    public int IMAGE_LEAK_WARN_CODE          = 40;
    public int THREAD_NOT_IN_WHITE_LIST_WARN_CODE = 30;
    public int THREAD_U_TIME_5_MINUTES       = 50;
    public int THREAD_U_TIME_15_MINUTES      = 51;
    public int THREAD_U_TIME_HALF_HOUR       = 52;
    public int THREAD_U_TIME_ONE_HOUR        = 53;


    public int DORAEMON_THREAD_ANR           = 20;
    public int DORAEMON_THREADS_ANR           = 21;

    public int TRAFFIC_REG_WARN_CODE         = 17;
    public int TRAFFIC_REG_DAY_TOTAL_WARN_CODE         = 18;

    /**
     * Report a alarm. Its type has to match with ones defined in this file.
     * @param warnCode The alarm code
     * @param args Optional arguments to pass in.
     */
    void warn(int warnCode, Object... args);

    @Deprecated
    public class PowerFreqInfo {
        public static transient volatile IpChange $ipChange;
        /**
         * Both arrays start null, and nothing here allocates them.
         */
        public double mPowerFreq[];
        public double mPowerCpuNormal[];
    }
}
