/*
 * Carries one topic's keep-alive data: the topic, the nextPingTime given at construction, and a
 * cancel flag.
 */
package com.alibaba.android.dingtalkbase.push;

import androidx.annotation.NonNull;

/**
 * 保活对象
 */
public class TopicKeepAliveItem {

    public String topic;
    public long nextPingTime;
    public boolean cancel;

    public TopicKeepAliveItem(String topic, long nextPingTime) {
        this.topic = topic;
        this.nextPingTime = nextPingTime;
    }

    @NonNull
    @Override
    public String toString() {
        // The appended hashCode tells apart separate items for the same topic in log output.
        return "alive{" +
                "topic='" + topic + '\'' +
                ", nextPingTime=" + nextPingTime +
                ", cancel=" + cancel +
                "} " + hashCode();
    }
}
