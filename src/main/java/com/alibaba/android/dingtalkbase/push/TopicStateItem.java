/*
 * Holds the state of one topic subscribe or unsubscribe request: type, topic, retry count, next
 * ping time and a cancel flag. Only type and topic are set by the constructor; the other fields
 * start at zero or false and callers update them.
 */
package com.alibaba.android.dingtalkbase.push;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TopicStateItem {
    public static final int SUBSCRIBE = 1;
    public static final int UNSUBSCRIBE = 0;

    /** SUBSCRIBE or UNSUBSCRIBE. */
    @IntDef({SUBSCRIBE, UNSUBSCRIBE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopicType {
    }

    public long nextPingTime;
    public int retryCount;
    public String topic;
    @TopicType
    public int type;
    public boolean cancel;

    public TopicStateItem(@TopicType int type, String topic) {
        this.type = type;
        this.topic = topic;
    }

    @NonNull
    @Override
    public String toString() {
        // The appended hashCode tells apart two items whose fields print the same.
        String sb = "state{type=" + (type == UNSUBSCRIBE ? "unSub" : "sub") + ", topic=\'" + topic + '\'' + ", retryCount=" + retryCount + ", nextPingTime=" + nextPingTime + ", cancel=" + cancel + '}'
                + " " + hashCode();
        return sb;
    }
}
