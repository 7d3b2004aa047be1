/*
 * Marks events that IStatistics.alarm and AlarmUploader.post accept; it adds nothing to IEvent.
 */
package com.alibaba.android.dingtalkbase.statistics.port;

public interface IAlarm extends IEvent {
}
