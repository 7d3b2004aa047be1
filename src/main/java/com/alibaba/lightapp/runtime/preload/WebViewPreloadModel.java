package com.alibaba.lightapp.runtime.preload;

import android.app.Activity;

import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

/**
 * A preloaded web page: its request, the prepared layout and, once shown, the hosting activity.
 */
public class WebViewPreloadModel {
    public PreloadModel preloadModel;
    public RuntimeWebViewLayout view;
    public Activity activity;
}
