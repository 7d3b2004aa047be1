package com.calteno.open.video.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 倍速类型 长按、点击
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SpeedType {
    /**
     * 点击
     */
    public static final String SPEED_TYPE_ITEM_CLICK = "0";
    /**
     * 长按
     */
    public static final String SPEED_TYPE_LONG_CLICK = "1";
}
