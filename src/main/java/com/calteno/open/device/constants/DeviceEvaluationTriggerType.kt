package com.calteno.open.device.constants

/**
 * description:触发类型
 *
 */
enum class DeviceEvaluationTriggerType(val description: String) {

    /**
     * 冷启动时触发
     */
    TRIGGER_TYPE_COLD_STARTUP("cold_startup"),
    /**
     * 触发类型 定期评测
     */
    TRIGGER_TYPE_SCHEDULED_FETCH("scheduled_fetch"),

    /**
     * 触发类型 操作系统升级
     */
    TRIGGER_TYPE_OS_UPDATE("os_update"),

    /**
     * 触发类型 APP升级
     */
    TRIGGER_TYPE_APP_UPDATE("app_update"),

    /**
     * 触发类型 首次安装
     */
    TRIGGER_TYPE_FIRST_INSTALL("first_install"),
}
