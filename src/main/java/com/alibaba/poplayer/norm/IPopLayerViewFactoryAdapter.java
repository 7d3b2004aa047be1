package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;

/**
 * Makes the popup view for a view type (registered with PopLayer.registerViewType for its types).
 */
public interface IPopLayerViewFactoryAdapter {

    PopLayerBaseView<?, ?> generatePopLayerViewByType(Context context, String viewType);
}
