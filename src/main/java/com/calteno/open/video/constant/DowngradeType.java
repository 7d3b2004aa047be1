package com.calteno.open.video.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 播放器降级策略
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DowngradeType {

    /**
     * 未降级
     */
    public static final int NO_DOWNGRADE = 0;

    /**
     * 播放器降级
     */
    public static final int PLAYER_DOWNGRADE = 1;

    /**
     * 解码错误导致的业务降级
     */
    public static final int DECODE_ERROR_BUSINESS_DOWNGRADE = 2;

    /**
     * 连续错误导致的业务降级
     */
    public static final int CONTINUE_ERROR_BUSINESS_DOWNGRADE = 3;
}
