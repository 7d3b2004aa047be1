package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Builds the top bar of a web layout from its business config: none when the config has no top
 * bar or hides it, else a horizontal bar with its buttons.
 */
public class TopLayerFactory {

    protected TopLayerFactory() {
    }

    public static TopLayer create(Context context, BizParamConfig bizParamConfig, LayerEventListener listener) {
        if (bizParamConfig == null || bizParamConfig.config == null || bizParamConfig.config.topBar == null
                || bizParamConfig.config.topBar.hidden) {
            return null;
        }
        TopLayer topLayer = new TopLayer(context);
        topLayer.setOrientation(LinearLayout.HORIZONTAL);
        List<View> views = LayerViewFactory.createViews(context, bizParamConfig.config.topBar.viewIds, listener);
        if (views != null) {
            for (View view : views) {
                topLayer.addView(view);
            }
        }
        return topLayer;
    }
}
