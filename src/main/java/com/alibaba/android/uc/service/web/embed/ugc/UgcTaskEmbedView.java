/*
 * Embed view for the UGC publish state bar; beyond the base class, it only builds its widget
 * lazily.
 */
package com.alibaba.android.uc.service.web.embed.ugc;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.service.web.embed.AbsWebEmbedView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedViewContainer;

/**
 * [U4Web_EmbedAPI] Web Embed View
 */
public class UgcTaskEmbedView extends AbsWebEmbedView {

    private UgcTaskEmbedWidget widget;

    public UgcTaskEmbedView(WebView webView, EmbedViewConfig config, IEmbedViewContainer container) {
        super(webView, config, container);
    }

    @Override
    public View onGetView(Context context) {
        // The widget is built on the first call with the config cached by the base constructor,
        // and the same instance is returned on every later call.
        if (widget == null) {
            widget = new UgcTaskEmbedWidget(context, mEmbedViewConfig);
        }
        return widget;
    }
}
