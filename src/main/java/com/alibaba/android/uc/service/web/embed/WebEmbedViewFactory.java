/*
 * Singleton factory that maps a view type to a concrete embed view. "video" builds a
 * VideoEmbedView that receives the callback, and "ugcPublishStateBar" builds a UgcTaskEmbedView
 * without it. Any other or null type yields null. The instance lives in a nested holder interface,
 * so it is built when getInstance first touches that holder.
 */
package com.alibaba.android.uc.service.web.embed;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.web.embed.ugc.UgcTaskEmbedView;
import com.alibaba.android.uc.service.web.embed.video.VideoEmbedView;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

/**
 * [U4Web_EmbedAPI] 根据 VIEW_TYPE 创建对应的 IEmbedView。
 */
public class WebEmbedViewFactory extends AbsWebEmbedViewFactory {

    public static IWebEmbedViewFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WebEmbedViewFactory() {

    }

    @Override
    protected IEmbedView create(@NonNull WebView webView, String viewType, EmbedViewConfig config, IEmbedViewContainer container, WebViewToEmbedViewCallBack joinBeanToEmbedViewListener) {
        // equals is called on the constant, so a null viewType does not throw and falls through to
        // the null return.
        if (EmbedConst.VIEW_TYPE_VIDEO.equals(viewType)) {
            return new VideoEmbedView(webView, config, container, joinBeanToEmbedViewListener);
        }
        else if (EmbedConst.VIEW_TYPE_UGC_PUB_STATE_BAR.equals(viewType)) {
            return new UgcTaskEmbedView(webView, config, container);
        }
        return null;
    }

    private interface InstanceHolder {
        WebEmbedViewFactory INSTANCE = new WebEmbedViewFactory();
    }
}
