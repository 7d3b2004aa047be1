/*
 * Factory for the pieces of a web page shell: title bar, content and tool bar providers, the top
 * and bottom divider views, and an extra-info provider, each built from a context, a
 * BizParamConfig and a page callback. WebViewLayoutData calls the divider methods lazily and
 * caches what they return.
 */
package com.calteno.open.hybrid.style.view.basic;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.view.ExtraLayoutProvider;
import com.calteno.open.hybrid.style.view.ILayoutProvider;
import com.calteno.open.hybrid.style.view.IWebViewLayout;

/**
 * @Description WebView 内部的布局文件创建器，可以替换定义
 */

public interface ILayoutCreator {
    ILayoutProvider<? extends View> createTitleBar(Context context,
                                                   BizParamConfig config,
                                                   IObserver pageCallback);

    ILayoutProvider<? extends View> createContentLayer(@NonNull Context context,
                                                       @NonNull BizParamConfig bizParamConfig,
                                                       @NonNull IObserver pageCallback);

    ILayoutProvider<? extends View> createToolBar(Context context,
                                                  BizParamConfig config,
                                                  IObserver pageCallback);

    /**
     * Called at most once per WebViewLayoutData, the first time a changed top layer is laid out;
     * the returned view is reused on every later layout.
     */
    View getTopBarDivider(Context context);

    /**
     * Called at most once per WebViewLayoutData, the first time a changed bottom layer is laid
     * out; the returned view is cached and reused.
     */
    View getBottomBarDivider(Context context);

    ExtraLayoutProvider createExtraLayer(@NonNull Context context,
                                         @NonNull BizParamConfig bizParamConfig,
                                         @NonNull IObserver pageCallback);

    /**
     * Receives the whole layout together with the config, so an implementation can push new layers
     * through the IWebViewLayout setters.
     */
    void updateWebViewLayout(IWebViewLayout webViewLayout , BizParamConfig bizParamConfig);
}
