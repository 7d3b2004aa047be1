package com.alibaba.wukong.settings;

import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 云设置的访问与注册类
 *
 */
public interface CloudSettingService {

    /**
     * WK多端数据类型
     */
    @Deprecated
    enum WKSettingType {
        /**
         * 使用类型区分
         */
        XPN,
        /**
         * 类语言区域区分
         */
        LOCALE
    }

    /**
     * Version of the local settings. updateVersion and reset both change it.
     */
    long getVersion();

    void updateVersion(long version);

    /**
     * 获取String设置
     *
     * @param moduleName 模块
     * @param key        key
     * @param callback   返回
     */
    void getString(String moduleName, String key, Callback<String> callback);
    /**
     * 更新String设置
     *
     * @param moduleName 模块
     * @param key        key
     * @param value      value
     * @param callback   值
     */
    void updateString(String moduleName, String key, String value, CloudSetting.EffectScopeType effectScopeType, Callback<CloudSetting> callback);

    /**
     * 添加云设置改变监听器
     *
     * @param listener 监听器
     */
    void addCloudSettingListener(CloudSettingListener listener);

    /**
     * 批量合并设置
     *
     * @param settings
     */
    boolean bulkMerge(ArrayList<CloudSetting> settings);

    /**
     * 去掉本地所有的cloudsetting设置
     */
    boolean clearLocalCloudSettings();

    /**
     * 主动获取服务器的最新cloudsetting设置
     *
     * @param callback 返回
     */
    void getLatestSetting(Callback<Void> callback);

    /**
     * Synchronous lookup. The argument order is key then module, the reverse of getString, which
     * takes module first.
     */
    CloudSetting getSetting(String key, String module);

    /**
     * Takes arrays of keys and modules, and the results come back through the callback rather than
     * as a return value.
     */
    void getSettings(String[] key, String[] module, Callback<List<CloudSetting>> callback);

    /**
     * 获取多端设置
     *
     * @param type       类型
     * @param callback   返回
     */
    @Deprecated
    void getWKSetting(WKSettingType type, Callback<String> callback);

    /**
     * 删除云设置改变监听器
     *
     * @param listener 监听器
     */
    void removeCloudSettingListener(CloudSettingListener listener);

    /**
     * 重置版本号
     *
     * @param version 版本号
     */
    void reset(long version, String reason);

    /**
     * 更新多端设置
     *
     * @param type       类型
     * @param value      值
     * @param callback   返回
     */
    @Deprecated
    void updateWKSetting(WKSettingType type, String value, Callback<Void> callback);
}
