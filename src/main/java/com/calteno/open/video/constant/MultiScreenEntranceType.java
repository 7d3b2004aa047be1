package com.calteno.open.video.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 多屏投放入口类型 0未搜索设备 1搜索设备 2搜索设备文案-一触即点 3换设备
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MultiScreenEntranceType {
    /**
     * 未搜索设备
     */
    public static final String NOT_DEVICE_SEARCH = "0";

    /**
     * 搜索设备
     */
    public static final String DEVICE_SEARCH = "1";

    /**
     * 搜索设备文案-一触即点
     */
    public static final String ONE_TOUCH_DEVICE = "2";

    /**
     * 换设备
     */
    public static final String SWITCH_DEVICE = "3";
}
