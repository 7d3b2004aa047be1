package com.alibaba.android.teleconf.sdk.idl.model;

/**
 * 拉取日程类型
 */
public enum ApmtPullType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    APPOINTMENT, // 日程
    RUNNING, // 进行中
    END, // 已结束
    CANCEL, // 取消
    RESERVED
}
