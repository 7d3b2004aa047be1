/*
 * Web view adapter contract: init, get the container view, set a WebClient that hears when each
 * url starts and finishes loading, load a url, and read the content height.
 */
package com.calteno.open.video.interfaces;

import android.view.View;

public interface IWebAdapter {
    interface WebClient {
        //当页面开始加载的时候会调用
        void onPageStart(String url);

        //页面加载结束时调用
        void onPageFinished(String url);
    }

    void init();

    /**
     * @return webview 容器view
     */
    View getWebViewContainer();

    /**
     * 设置webclient，用于webView加载过程状态通知
     */
    void setWebClient(WebClient client);

    /**
     * 加载URL
     */
    void loadUrl(String url);

    /**
     * @return 返回webview的内容高度
     */
    int getContentHeight();
}
