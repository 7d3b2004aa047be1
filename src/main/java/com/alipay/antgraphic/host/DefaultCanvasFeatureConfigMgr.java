package com.alipay.antgraphic.host;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

/**
 * Reads canvas switches of the "CONFIG_SERVICE" group from the container's config service; other
 * groups have no values.
 */
public class DefaultCanvasFeatureConfigMgr extends BaseCanvasFeatureConfigMgr {
    public static final String GROUP_CONFIG_SERVICE = "CONFIG_SERVICE";

    @Override
    public String getCanvasFeatureConfig(String group, String key) {
        if (!GROUP_CONFIG_SERVICE.equals(group) || key == null) {
            return null;
        }
        RVConfigService service = RVProxy.get(RVConfigService.class);
        return service == null ? null : service.getConfig(key, null);
    }
}
