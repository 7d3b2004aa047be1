package com.alibaba.wukong.analytics;

import java.util.Map;

/**
 * Backend that AnalyticsService forwards every call to; implementations decide how alarms are
 * handled and where the statistics preference is kept.
 */
public interface AnalyticsServiceListener {

    public abstract void alarm(String moduleName, int alarmType, Map<String, String> reason);

    public abstract void alarmDirect(String moduleName, int alarmType, Map<String, String> reason);

    public abstract void alarmForAll(WKAlarm alarm);

    /**
     * whether current user's statistics is allowed
     */
    public abstract boolean allowUsageStatistics();

    public abstract boolean isVIPUser();

    /**
     * sets whether current user's statistics is allowed
     *
     * @param allow true to allow, false to disallow
     */
    public abstract void setAllowUsageStatistics(boolean allow);

    public void alarm(WKAlarm alarm);

    @Deprecated
    public void alarmDirect(WKAlarm alarm);
}
