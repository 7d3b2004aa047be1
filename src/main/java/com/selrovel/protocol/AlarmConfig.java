/*
 * Holds two string constants shared with other code: an alarm namespace and one alarm key.
 */
package com.selrovel.protocol;

public class AlarmConfig {


    /**
     * Alarm key, used together with NAMESPACE_ALARM below.
     */
    public static final String ALARM_LWP_SERVICE_START_EXCEPTION = "lwp_svc_ex";

    public static final String NAMESPACE_ALARM = "lwp_alarm";
}
