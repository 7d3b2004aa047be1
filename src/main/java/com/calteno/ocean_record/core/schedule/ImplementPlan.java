package com.calteno.ocean_record.core.schedule;

/**
 * description：基类功能实现方式
 */

public enum ImplementPlan {

    /**
     * 阿里实现
     */
    ALIYUN_SDK,

    /**
     * 硬编码实现
     */
    HARDWARE_CODE,


    /**
     * 软编码实现
     */
    SOFTWARE_CODE
}
