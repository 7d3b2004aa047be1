package com.alibaba.android.uc.business.audio.constant;

/**
 * 文字打印状态机
 */
public @interface TextAppendStatus {
    /** 默认状态 */
    int STATUS_INVALID = -1;
    /** 正在打印 */
    int STATUS_NOT_OVER = 0;
    /** 打印结束 */
    int STATUS_OVER = 1;
}
