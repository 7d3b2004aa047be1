/*
 * Intercepts the "h5PageLoadUrl" event only when the page's web view is the system built-in type,
 * and logs the web view type along the way. Every other case returns false and leaves the event to
 * the rest of the container.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.WebViewType;

import com.alibaba.lightapp.runtime.monitor.MiniLogger;

/**
 * 页面
 */
public class MiniPagePlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        h5EventFilter.addAction("h5PageLoadUrl");
    }

    @Override
    public boolean interceptEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        boolean interceptEvent = true;

        String action = h5Event.getAction();
        if ("h5PageLoadUrl".equals(action)) {
            H5Page h5Page = h5Event.getH5page();
            if (h5Page != null) {
                APWebView webView = h5Page.getWebView();
                if (webView != null) {
                    WebViewType webViewType = webView.getType();
                    MiniLogger.log("mini_core", "MiniPagePlugin", "webViewType=", webViewType);
                    // True is returned only on this branch, which covers the load-URL action with
                    // a SYSTEM_BUILD_IN web view.
                    if (WebViewType.SYSTEM_BUILD_IN == webViewType) {
                        return interceptEvent;
                    }
                }
            }
        }

        // Other actions, a missing page or web view, and any other web view type all end here
        // without intercepting.
        return false;
    }

}
