/*
 * Declares the operations a host needs from a web page adapter: its container id, the wrapped
 * WebView and its container view, lifecycle hooks, native switching, scrolling between the WebView
 * and a detail list, and sending scripts, events and URLs. It extends
 * WindowSwipeHelper.IScrollable, so any adapter can also be passed where that scroll type is
 * expected.
 */
package com.alibaba.android.uc.service.web.adapter;

import android.view.View;

import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.service.web.view.IDetailListView;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.calteno.open.foundation.utils.event.IObserver;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public interface IWebViewAdapter extends WindowSwipeHelper.IScrollable {
    /*Web容器ID*/
    public String getWebContainerId();
    /*处理器*/
    public WebViewWrapper getProcessor();
    /*设置监听*/
    public void setObserver(IObserver observer);
    /*获取WebView*/
    public WebView getWebView();
    //设置详情列表
    public void setDetailListView(IDetailListView detailListView);
    //获取WebView容器
    public View getWebViewContainer();
    //native设置启用/禁用
    public void setNativeEnablity(boolean enable);
    /**
     * Reads back the flag set through setNativeEnablity.
     */
    public boolean getNativeEnablity();
    //销毁
    public void handleDestroy();
    /**
     * These hooks carry Android lifecycle stage names, but the interface itself fixes no order for
     * calling them.
     */
    public void handleStop();
    public void handleCreate();
    public void handleStart();
    public void handleResume();
    public void handlePause();
    //滚动到列表
    public void scrollToListView();
    public void scrollToWebView();
    //滚动到WebView的某次位置
    public void scrollToWebView(float percent, int duration);
    //处理JS脚本
    @Deprecated
    public void handlePostJs(String jsScript);
    //分发事件
    public void dispatchEvent(String event, JSONObject data);
    //加载URL
    public void loadUrl(String url);
    //重置
    public void reset();

    public boolean shouldIgnoreTouchEvent();

    /**
     * The page content height arrives as a double, not an int.
     */
    public void notifyHtmlContentHeight(double height);

}
