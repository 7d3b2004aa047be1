package com.alibaba.android.r.poplayer.port;

import android.content.Context;

import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;

/**
 * Makes the popup view of a custom view type (registered with
 * PopLayerConfig.Builder.addViewFactoryEntity).
 */
public interface IViewFactoryEntity {

    PopLayerBaseView<?, ?> generatePopLayerView(Context context, String viewType);
}
