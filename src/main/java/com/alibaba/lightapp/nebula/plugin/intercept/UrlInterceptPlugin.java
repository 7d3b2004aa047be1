/*
 * Runs before an H5 page loads a URL. It tags the page's UC WebView settings with a trace business
 * id: "qiangguo_miniapp_" followed by the page's "appId" param. It returns false in every case, so
 * the load event continues to other handlers.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.runtime.core.U4Core;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

public class UrlInterceptPlugin extends NebulaPlugin {
    @Override
    public String getPluginEventName() {
        return "h5PageShouldLoadUrl";
    }

    @Override
    public boolean interceptEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {

        if ("h5PageShouldLoadUrl".equals(h5Event.getAction())){
            APWebView apWebView = h5Event.getH5page().getWebView();

            if (apWebView!= null){
                // The cast requires the APWebView's underlying view to be a UC WebView.
                WebView webView = (WebView)apWebView.getView();

                if (webView!= null){
                    WebSettings settings = webView.getSettings();

                    // Example: appId "abc" gives the id "qiangguo_miniapp_abc".
                    String bizId = "qiangguo_miniapp_"+ H5Utils.getString(h5Event.getH5page().getParams(), "appId");
                    U4Core.setTraceBizId(settings, bizId, true);

                }
            }
        }

        // The plugin only sets the tag; returning false never consumes the event.
        return false;
    }
}
