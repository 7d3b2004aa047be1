/*
 * Wraps a web view behind a container id. PopLayerWebView hands it a config bean, has it build the
 * web view inside a parent with a client, asks it to load the URL, and finally destroys it.
 */
package com.alibaba.android.r.poplayer.view.webview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.r.poplayer.view.ViewConfigBean;
import com.uc.webview.export.WebViewClient;

public interface IWebViewService {
    String getContainerId();

    void setConfigBean(ViewConfigBean viewConfigBean);

    void buildWebView(@NonNull ViewGroup viewGroup, WebViewClient webViewClient);

    void loadUrl();

    void destroy();
}
