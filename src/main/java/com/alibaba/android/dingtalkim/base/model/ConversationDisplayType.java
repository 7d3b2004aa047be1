package com.alibaba.android.dingtalkim.base.model;

/**
 * 会话列表中会话条目的展示类型
 */
public class ConversationDisplayType {
    /**
     * 时间戳类型: 显示时间戳内容
     */
    public static final int TYPE_TIME_SPAN = 1;
    /**
     * 普通类型: 显示动作事件的内容
     */
    public static final int TYPE_NORMAL = 2;
}
