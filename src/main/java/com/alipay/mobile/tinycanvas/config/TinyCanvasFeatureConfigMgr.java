package com.alipay.mobile.tinycanvas.config;

import com.alipay.antgraphic.host.BaseCanvasFeatureConfigMgr;

/**
 * The canvas engine's switches for mini-apps: keys of the "CONFIG_SERVICE" group are read through
 * the mini-app canvas config service; other groups have no values.
 */
public class TinyCanvasFeatureConfigMgr extends BaseCanvasFeatureConfigMgr {
    @Override
    public String getCanvasFeatureConfig(String group, String key) {
        if (!"CONFIG_SERVICE".equals(group) || key == null) {
            return null;
        }
        return CanvasConfigService.getConfigServiceValue(key);
    }
}
