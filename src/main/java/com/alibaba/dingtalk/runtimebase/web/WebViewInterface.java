/*
 * Abstract service for opening a url in a web view screen, with overloads that add extra Bundle
 * parameters and back and refresh options. Callers reach the implementation through
 * getInterfaceImpl, which asks InterfaceFactory for whatever it holds for this class.
 */
package com.alibaba.dingtalk.runtimebase.web;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;

/**
 * WebView相关的Interface
 */

abstract public class WebViewInterface extends BaseInterface {

    public static WebViewInterface getInterfaceImpl() {
        return InterfaceFactory.getInstance().getInterface(WebViewInterface.class);
    }

    public abstract void nav2WebView(Context context, String title, String url);

    public abstract void nav2WebView(Context context, String title, String url, Bundle params);

    /**
     * 通过WebView打开
     */
    abstract public void nav2WebView(Context context, String title, String url, Bundle params, boolean canBack, boolean canRefresh);

    public abstract void nav2WebView(Context context, String title, String url, boolean canBack, boolean canRefresh);

    /**
     * Unlike the nav2WebView overloads, this one takes an isCore flag, and it has no refresh
     * option or Bundle.
     */
    public abstract void nav2WebViewSettings(Context context, String title, String url, boolean isCore, boolean canBack);
}
