/*
 * Gives each statistics event an integer id, which the event classes here take from EventType or
 * AlarmType.
 */
package com.alibaba.android.dingtalkbase.statistics.port;

public interface IEvent {
    int eventId();
}
