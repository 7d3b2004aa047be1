/*
 * Holds one topic awaiting a delayed subscribe retry; the delay handler sets cancel so in-flight
 * results for it are ignored.
 */
package com.alibaba.android.dingtalkbase.push;

import androidx.annotation.NonNull;

/**
 * 延迟订阅对象
 */
public class TopicDelayItem {

    public String topic;
    public boolean cancel;

    public TopicDelayItem(String topic) {
        this.topic = topic;
    }

    @NonNull
    @Override
    public String toString() {
        // The appended hashCode tells apart separate items for one topic in logs.
        return "delay{" +
                "topic='" + topic + '\'' +
                ", cancel=" + cancel +
                "} " + hashCode();
    }
}
