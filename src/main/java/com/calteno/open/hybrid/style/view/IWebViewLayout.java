/*
 * Contract for a container that arranges a title bar, content, a tool bar and an extra information
 * layer, either from providers or from views, and exposes the root view to attach.
 */
package com.calteno.open.hybrid.style.view;

import android.view.View;

public interface IWebViewLayout {

    void set(ILayoutProvider<? extends View> titleBarProvider,
             ILayoutProvider<? extends View> contentLayerProvider,
             ILayoutProvider<? extends View> toolBarProvider,
             ExtraLayoutProvider extraLayerProvider);

    void setTopLayer(View topLayer);

    void setBottomLayer(View bottomLayer);

    void setContentLayer(View contentLayer);

    void setExtraInfoLayer(View extraInfoLayer, ExtraInfoGravity direction);

    void reLayout();

    View getContainer();

    enum ExtraInfoGravity {
        TOP, BOTTOM, LEFT, RIGHT
    }
}
