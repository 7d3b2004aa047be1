/*
 * Posts work to a background thread that reports which WebView core is in use. When the view runs
 * on the system core and the switch config allows it, it also loads a JavaScript snippet that adds
 * the reporter SDK to the page. The snippet creates a script element whose inline code inserts
 * another script, from the configured URL, before the page's first script tag. On load it creates
 * a window.__wpk reporter once, seeded with the app version, network class, user id, sample rate
 * and the U4Core init status code.
 */
package com.alibaba.lightapp.runtime.webview;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.lightapp.runtime.core.U4Core;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.utils.AndroidTools;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.uc.webview.export.WebView;

/**
 * webview itrace 注入
 */
public final class WebViewITraceInjector {

    public static final void injectITraceJs(final WebView webView) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted task, so a null WebView still posts a
                // task, which exits at once.
                if (null == webView) {
                    return;
                }
                // 上报core信息
                WebSwitchCoreStat.reportSystemCoreUsed(webView);
                WebSwitchCoreStat.reportCoreSwitch(webView);
                RuntimeTrace.trace("UCCore", null, "uc_core_init", "instance_uc_core_type=", webView.getCurrentViewCoreType());
                // 2: 系统内核
                if (webView.getCurrentViewCoreType() == 2
                        && WebSwitchCoreConfigHelper.shouldInjectITraceForSystemCore()) {

                    try {
                        String bver = AndroidTools.getVersionName(webView.getContext());
                        // Wi-Fi is reported literally; otherwise the cached network class string
                        // is used.
                        String network = "WIFI";
                        if (!NetworkUtil.isWifiNetwork()) {
                            network = NetworkUtil.getNetworkClassFromCache();
                        }
                        String wpkUrl = WebSwitchCoreConfigHelper.getITraceJsSdkUrl();
                        long uid = UserEngine.getInstance().getCurrentUid();
                        float sampleRate = WebSwitchCoreConfigHelper.getSampleRateForSystemCore();
                        int c1 = U4Core.getInitStatus().code();
                        StringBuilder jsBuilder = new StringBuilder();
                        jsBuilder.append("var s = document.createElement('script');")
                                .append("s.innerHTML=\"!(function(c,i,e,b){var h = i.createElement('script');");
                        jsBuilder.append("var f = i.getElementsByTagName('script')[0];");
                        jsBuilder.append("h.type = 'text/javascript';");
                        jsBuilder.append("h.crossorigin = true;");
                        jsBuilder.append("h.onload = function(){try {");
                        // The c[b]|| guard stops a second injection on the same page from creating
                        // another reporter; any init error is only logged to the console.
                        jsBuilder.append("c[b]||(c[b] = new c.wpkReporter({bid: 'YOUR_APP_BID', beforeSend: function(logData) {")
                                .append("logData.bver = '").append(bver).append("';")
                                .append("logData.browser = 'portal'; logData.net = '").append(network).append("';return logData;}, uid: '")
                                .append(uid).append("', sampleRate: '")
                                .append(sampleRate).append("', c1: '")
                                .append(c1).append("', cluster: 'qg', plugins: []}));c[b].installAll();} catch (e) {console.error('init wpkReporter fail', e);}};");
                        // 定义变量f 往DOM树里加自定义脚本 然后往首节点里面添加脚本
                        jsBuilder.append("f.parentNode.insertBefore(h, f);h.src = e})(window, document, '")
                                .append(wpkUrl).append("', '__wpk');\";");
                        jsBuilder.append("document.head.appendChild(s);");
                        webView.loadUrl("javascript:" + jsBuilder.toString());
                    } catch (Throwable t) {
                        // Any failure while building or loading the script goes to
                        // AssertUtil.fail, and the core reports sent above still stand.
                        AssertUtil.fail(t);
                    }
                }

            }
        });
    }
}
