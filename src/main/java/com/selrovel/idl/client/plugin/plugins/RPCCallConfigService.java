package com.selrovel.idl.client.plugin.plugins;

/**
 * Returns the config for groupName and operation, or defaultV as the fallback.
 */
public interface RPCCallConfigService {

    /**
     * @param groupName 配置分组
     * @param operation 方法
     * @param defaultV 默认值
     * @return 配置
     */
    Object getConfig(String groupName, String operation, Object defaultV);
}
