/*
 * Network delegate that the engine start's success path installs into the engine. It adds a
 * session header to outgoing requests, traces request and response headers, and on responses
 * records each host's server IP and reports successful loads. Those IP records feed the w_bl2
 * field that U4EngineInitializer.refreshWpkCommonHeaders sends. When full tracing is on, every
 * request and response with headers is traced; otherwise only HTML ones are traced, and those also
 * update lastHtmlUrl.
 */
package com.alibaba.lightapp.runtime.core;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.lightapp.runtime.core.util.U4CoreDnsRecord;
import com.alibaba.lightapp.runtime.net.DiagnosisHelper;
import com.alibaba.lightapp.runtime.util.CdnTraceUtils;
import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.alibaba.lightapp.runtime.webview.STWebViewTraceCenter;
import com.alibaba.lightapp.runtime.webview.WebViewAguaConfigHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.seer.service.SeerParamsUtils;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

public class UCNetworkDelegate extends INetworkDelegate {
    private static transient IpChange $ipChange;
    /**
     * Read once, when the delegate is built. It uses the same itrace_config key as
     * refreshWpkCommonHeaders, but defaults to the debug flag instead of false, so debug builds
     * record DNS without any config.
     */
    private boolean enableRefreshHeader = AguaEntry.getInstance().getDictValue("itrace_config", "enable_refresh_header", Boolean.valueOf(Foundation.isDebug())).booleanValue();
    /**
     * Last URL whose request Accept or response Content-Type contained "text/html". It is shared
     * by requests and responses.
     */
    private String lastHtmlUrl;

    @Override
    public void onBeforeSendRequest(WebView view, INetworkDelegate.IRequestData request) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56555")) {
            ipChange2.ipc$dispatch("56555", new Object[]{this, view, request});
            return;
        }
        if (request != null && CdnTraceUtils.enableAddTraceHeader()) {
            // The session header is put in before the tracing below, so traced headers include it.
            if (request.getHeaders() != null) request.getHeaders().put("X-XX-Session-Uni", SeerParamsUtils.getSessionId());
        }
        if (!(request == null || CollectionUtil.isEmpty(request.getHeaders()))) {
            if (WebViewAguaConfigHelper.traceFullH5ReqResInfo()) {
                STWebViewTraceCenter.trace("header", "req url:" + request.getUrl(), "header:" + request.getHeaders().toString());
            } else {
                String acceptContent = request.getHeaders().get("Accept");
                // A substring match, so an Accept value such as "text/html,application/xhtml+xml"
                // counts as HTML.
                if (!TextUtils.isEmpty(acceptContent) && acceptContent.contains("text/html")) {
                    this.lastHtmlUrl = request.getUrl();
                    STWebViewTraceCenter.trace("header", "req url:" + this.lastHtmlUrl, "header:" + request.getHeaders().toString());
                }
            }
        }
        super.onBeforeSendRequest(view, request);
    }

    @Override
    public void onResponseReceived(WebView view, INetworkDelegate.IResponseData response) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56565")) {
            ipChange2.ipc$dispatch("56565", new Object[]{this, view, response});
            return;
        }
        // DNS recording and load reporting both run only when the flag is on and headers are
        // present.
        if (this.enableRefreshHeader && response != null && response.getHeaders() != null) {
            String url = response.getUrl();
            // Only hosts that UrlUtil.isRealXuexiHost accepts are recorded, keyed by the host from
            // URLUtil and holding the uc-ip-addr header value.
            if (UrlUtil.isRealXuexiHost(url)) {
                String ip = response.getHeaders().get("uc-ip-addr");
                if (!TextUtils.isEmpty(ip)) {
                    U4CoreDnsRecord.Companion.getInstance().recordDns(URLUtil.getHostFromUrl(url), ip);
                }
            }
            // Only status 200 reports a finished load, and it always reports it as successful;
            // other statuses report nothing.
            if (response.getStatus() == 200) {
                DiagnosisHelper.Companion.onWebResourceLoadFinished(url, true);
            }
        }
        if (!(response == null || CollectionUtil.isEmpty(response.getHeaders()))) {
            if (WebViewAguaConfigHelper.traceFullH5ReqResInfo()) {
                STWebViewTraceCenter.trace("header", "req url:" + response.getUrl(), "header:" + response.getHeaders().toString());
            } else {
                // Applies the same HTML filter as requests, but on Content-Type; the trace label
                // stays "req url".
                String acceptContent = response.getHeaders().get("Content-Type");
                if (!TextUtils.isEmpty(acceptContent) && acceptContent.contains("text/html")) {
                    this.lastHtmlUrl = response.getUrl();
                    STWebViewTraceCenter.trace("header", "req url:" + this.lastHtmlUrl, "header:" + response.getHeaders().toString());
                }
            }
        }
        super.onResponseReceived(view, response);
    }
}
