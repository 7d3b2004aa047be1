/*
 * Builds the page container for every config whose bar type is not the transparent value. It uses
 * a linear top layout and attaches the shared layout creator before the creator adjusts the layout
 * for the config. Layer and service methods come from the base class.
 */
package com.calteno.open.hybrid.style.factory.basic;

import static com.calteno.open.hybrid.style.model.BizConfigConstants.CONFIG_VALUE_BAR_TYPE_TRANSPARENT;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.view.IWebViewLayout;
import com.calteno.open.hybrid.style.view.basic.AbstractWebViewLayout;
import com.calteno.open.hybrid.style.view.basic.TopLinearWebViewLayout;

/**
 * 非透明bar类型的页面，使用{@link TopLinearWebViewLayout}作为容器
 */
public class TopLinearBizStyleFactory extends BaseBizStyleFactory {

    @Override
    @NonNull public IWebViewLayout createContainer(@NonNull Context context, @NonNull BizParamConfig config) {
        // As in the frame factory, sLayoutCreator must already be set, because both calls below
        // use it without a null check.
        AbstractWebViewLayout layout=new TopLinearWebViewLayout(context);
        layout.setLayoutCreator(sLayoutCreator);
        sLayoutCreator.updateWebViewLayout(layout, config);
        return layout;
    }

    @Override
    public boolean matchStyle(BizParamConfig config) {
        // The exact negation of the frame factory's test, so exactly one of the two built-in
        // factories accepts any given config.
        return !BizConfigUrlHelper.isBarTypeOf(config, CONFIG_VALUE_BAR_TYPE_TRANSPARENT);
    }



}
