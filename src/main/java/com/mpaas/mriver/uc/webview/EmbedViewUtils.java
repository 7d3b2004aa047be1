package com.mpaas.mriver.uc.webview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import java.util.Map;

/**
 * Native views that a page embeds in the U4 web view (same-layer rendering).
 */
final class EmbedViewUtils {

    private EmbedViewUtils() {
    }

    /**
     * The embedded view for the element: the engine's manager makes the page's view of the
     * element's type under the element's id (its view id when it has none) and hears of its
     * attach, detach, visibility and destroy. Null (the web view draws the tag itself) without a
     * manager or a view of that type.
     */
    static IEmbedView getIEmbedViewForMR(IEmbedViewManager manager, EmbedViewConfig config, IEmbedViewContainer container) {
        if (manager == null || config == null) {
            return null;
        }
        Map<String, String> params = config.mObjectParam;
        String id = params.get("id");
        final String viewId = id != null ? id : String.valueOf(config.mEmbedViewID);
        final BaseEmbedView embedView = manager.createView(config.mType, viewId);
        if (embedView == null) {
            return null;
        }
        embedView.onCreate(params);
        final View view = embedView.getView(config.mWidth, config.mHeight, viewId, String.valueOf(config.mEmbedViewID), params);
        if (container != null) {
            container.setOnStateChangedListener(new IEmbedViewContainer.OnStateChangedListener() {
                @Override
                public void onAttachedToWebView() {
                    embedView.onAttachedToWebView();
                }

                @Override
                public void onDetachedFromWebView() {
                    embedView.onDetachedToWebView();
                }

                @Override
                public void onDestroy() {
                    manager.releaseView(viewId);
                }
            });
            container.setOnVisibilityChangedListener(new IEmbedViewContainer.OnVisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    embedView.onEmbedViewVisibilityChanged(visibility);
                }
            });
        }
        return new IEmbedView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public Bitmap getSnapShot() {
                return embedView.getSnapshot();
            }
        };
    }
}
