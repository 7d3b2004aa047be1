package com.alibaba.android.dingtalk.permission.compat.util.rimet;

/**
 * Host-supplied bridge for configuration and logging, registered via
 * DingtalkManager.setPermissionInterface.
 */
public interface PermissionInterface {

    /**
     * 获取配置开关
     *
     * @param feature 配置项
     * @param defaultValue 默认值
     * @return 开关值
     */
    boolean getConfigSwitch(String feature, boolean defaultValue);

    /**
     * Agua 从灰度中获取动态配置
     * @param key 配置的键
     * @param defaultValue 默认值
     * @return 是否开启
     */
    boolean isFeatureOpen(String key, boolean defaultValue);

    /**
     * 获取配置值方法
     *
     * @param module 模块
     * @param defaultValue 默认值
     * @return 配置值
     */
    String getCloudSettingMemCacheValue(String module, String defaultValue);

    /**
     * 统一log替换方法
     *
     * @param tag 统一标签前缀
     * @param pid 进程号
     * @param message 信息
     */
    void trace(String tag, String pid, String message);
}
