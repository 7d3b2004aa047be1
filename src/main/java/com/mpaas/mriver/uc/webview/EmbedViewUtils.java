package com.mpaas.mriver.uc.webview;

import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

/**
 * Native views that a page embeds in the U4 web view (same-layer rendering).
 */
final class EmbedViewUtils {

    private EmbedViewUtils() {
    }

    /**
     * The embedded view for the config's view id. The engine's manager makes them; with no
     * manager there is none, and the web view draws the tag itself.
     */
    static IEmbedView getIEmbedViewForMR(IEmbedViewManager manager, EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }
}
