/*
 * Single-method callback interface that hands two BizParamConfig objects to the implementer on
 * each onBizConfigChanged call.
 */
package com.calteno.open.hybrid.style.model;

import com.calteno.open.hybrid.style.model.config.BizParamConfig;

public interface IBizConfigChangedListener {
    void onBizConfigChanged(BizParamConfig bizParamConfig, BizParamConfig bizParamConfig2);
}
