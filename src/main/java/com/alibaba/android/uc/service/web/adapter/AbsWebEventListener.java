package com.alibaba.android.uc.service.web.adapter;

import com.calteno.open.hybrid.style.model.IWebViewClient;
import com.uc.webview.export.WebViewClient;

/**
 * 事件监听回调,主要监听页面加载和进度事件
 */
public abstract class AbsWebEventListener extends WebViewClient implements IWebViewClient {
}
