/*
 * Contract for a web view container that takes top, center, bottom and extra info layers and
 * rebuilds its children in updateLayout. It reports through isTransparent whether a business
 * config makes it transparent, and exposes the View to attach.
 */
package com.alibaba.android.uc.service.web.view.layout;

import android.view.View;

import com.calteno.open.hybrid.style.model.config.BizParamConfig;

public interface IWebViewLayout {

    public enum ExtraInfoGravity {
        TOP, BOTTOM, LEFT, RIGHT
    }

    void setLayers(View topLayerView, View centerLayerView, View bottomLayerView, View extraLayerView,
            ExtraInfoGravity layerInfoGravity);

    void setExtraInfoLayer(View extraLayerView, ExtraInfoGravity layerInfoGravity);

    boolean isTransparent(BizParamConfig configParam);

    void updateLayout();

    View getContainer();
}
