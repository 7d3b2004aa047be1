/*
 * Declares the reporting entry points: typed common events, untyped technical events and alarms.
 */
package com.alibaba.android.dingtalkbase.statistics.port;

public interface IStatistics {
    void statCommonEvent(IEvent event);
    void statTechEvent(Object o);
    void alarm(IAlarm event);
}
