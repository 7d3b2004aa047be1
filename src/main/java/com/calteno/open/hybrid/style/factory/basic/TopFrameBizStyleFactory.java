/*
 * Builds the page container for configs whose bar type is the transparent value and rejects every
 * other config. createContainer creates a frame-style layout, attaches the shared layout creator
 * and then lets that creator adjust the layout for the config. All layer and service methods come
 * unchanged from the base class.
 */
package com.calteno.open.hybrid.style.factory.basic;

import static com.calteno.open.hybrid.style.model.BizConfigConstants.CONFIG_VALUE_BAR_TYPE_TRANSPARENT;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.view.IWebViewLayout;
import com.calteno.open.hybrid.style.view.basic.AbstractWebViewLayout;
import com.calteno.open.hybrid.style.view.basic.TopFrameWebViewLayout;

/**
 * 透明bar类型的页面，使用{@link TopFrameWebViewLayout}作为容器
 */
public class TopFrameBizStyleFactory extends BaseBizStyleFactory {

    @NonNull
    @Override
    public IWebViewLayout createContainer(@NonNull Context context, @NonNull BizParamConfig config) {
        // sLayoutCreator is used here without a null check, so
        // BaseBizStyleFactory.setLayoutCreator must run before any container is built.
        AbstractWebViewLayout layout=new TopFrameWebViewLayout(context);
        // The creator is attached before updateWebViewLayout so the layout already holds it when
        // the creator adjusts it for the config.
        layout.setLayoutCreator(sLayoutCreator);
        sLayoutCreator.updateWebViewLayout(layout, config);
        return layout;
    }

    @Override
    public boolean matchStyle(BizParamConfig config) {
        // This factory is registered second, and the manager scans from the last registration, so
        // it is asked first.
        return BizConfigUrlHelper.isBarTypeOf(config, CONFIG_VALUE_BAR_TYPE_TRANSPARENT);
    }



}
