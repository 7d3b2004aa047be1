package com.alibaba.android.dingtalkim.at;

public interface AtMeListener {
    /**
     * 新@消息状态变化
     * @param hasNew true 有新的@消息
     */
    void atMeStatusChange(boolean hasNew);
}
