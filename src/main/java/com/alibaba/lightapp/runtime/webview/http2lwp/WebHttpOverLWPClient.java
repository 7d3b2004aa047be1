/*
 * Serves WebView resource requests through an LWP tunnel instead of the WebView's own network
 * stack, when remote config allows it. httpOverLWP first checks shouldUseLwp and then
 * isUrlEligible. It then builds an HttpRequest from the WebView request plus addRequestHeaders,
 * executes it through HttpOverLWPClient and turns the reply into a WebResourceResponse with
 * buildWebResponse. Each call that passes both checks reports one monitor event with a success
 * flag, HTTP code, host and elapsed milliseconds. A null return means the tunnel produced no
 * usable response.
 */
package com.alibaba.lightapp.runtime.webview.http2lwp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.dingtalk.httpagent.HttpOverLWPClient;
import com.alibaba.dingtalk.httpagent.HttpRequest;
import com.alibaba.dingtalk.httpagent.HttpResponse;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.alibaba.lightapp.runtime.webview.STWebViewTraceCenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.mime.MimeUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebHttpOverLWPClient {
    private static transient IpChange $ipChange;

    /**
     * Puts the tunnel headers into the given map, overwriting same-named entries: Host is the bare
     * host, Referer is the full request URL, and Cookie is added only when the WebView cookie
     * store has cookies for that URL.
     */
    private void addRequestHeaders(String str, String str2, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        // When a patch is registered for this method id, the call is forwarded to it and the body
        // below is skipped; every method here opens with the same hook.
        if (AndroidInstantRuntime.support(ipChange, "78263")) {
            ipChange.ipc$dispatch("78263", new Object[]{this, str, str2, map});
            return;
        }
        map.put("Host", str);
        map.put("X-Agent", "lwp-tunnel");
        map.put("Referer", str2);
        map.put("User-Agent", MainModuleInterface.getInterfaceImpl().getUserAgent());
        String cookie = CookieManager.getInstance().getCookie(str2);
        if (!TextUtils.isEmpty(cookie)) {
            map.put("Cookie", cookie);
        }
    }

    /**
     * Wraps the response body bytes in a stream for the WebView; if construction throws, the
     * failure is reported through AssertUtil and null is returned.
     */
    private InputStream createInputStream(byte[] bArr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78266")) {
            return (InputStream) ipChange.ipc$dispatch("78266", new Object[]{this, bArr});
        }
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bArr);
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        return byteArrayInputStream;
    }

    /**
     * Converts a tunnel reply for the URL str into a WebResourceResponse; any status other than
     * 200 is traced and gives null.
     */
    private WebResourceResponse buildWebResponse(String str, HttpResponse httpResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78269")) {
            return (WebResourceResponse) ipChange.ipc$dispatch("78269", new Object[]{this, str, httpResponse});
        } else if (httpResponse.getResponseCode() != 200) {
            STWebViewTraceCenter.trace("lwp", "http over lwp execute err:", String.valueOf(httpResponse.getResponseCode()));
            return null;
        } else {
            // Encoding stays empty unless Content-Type carries a parameter, and the MIME type
            // starts as the guess from the URL's extension.
            String str2 = "";
            InputStream createInputStream = createInputStream(httpResponse.getBody());
            String mimeTypeFromUrl = MimeUtil.getInstance().getMimeTypeFromUrl(str);
            WebResourceResponse webResourceResponse = new WebResourceResponse(mimeTypeFromUrl, "", createInputStream);
            Map<String, List<String>> headers = httpResponse.getHeaders();
            // With no headers, the URL-based MIME type passed to the constructor and the empty
            // encoding are kept as they are.
            if (!CollectionUtil.isEmpty(headers)) {
                Map<String, String> hashMap = new HashMap<>(headers.size());
                // Several values under one header name are folded into one comma-separated string,
                // because the response takes one string per name.
                for (String str3 : headers.keySet()) {
                    String join = joinHeaderValues(headers.get(str3));
                    hashMap.put(str3, join);
                    // Content-Type overrides the URL guess. For "text/html; charset=utf-8" the
                    // split gives "text/html" and " charset=utf-8", so the MIME type becomes
                    // "text/html" and the text after the first '=' gives the encoding "utf-8". If
                    // several keys match case-insensitively, the last one iterated wins.
                    if ("Content-Type".equalsIgnoreCase(str3) && !TextUtils.isEmpty(join)) {
                        String[] split = join.split(";");
                        if (split != null && split.length > 0) {
                            mimeTypeFromUrl = split[0];
                        }
                        if (split != null && split.length > 1) {
                            str2 = split[1];
                            str2 = str2.substring(str2.indexOf("=") + 1);
                        }
                    }
                }
                webResourceResponse.setEncoding(str2);
                webResourceResponse.setMimeType(mimeTypeFromUrl);
                webResourceResponse.setResponseHeaders(hashMap);
            }
            return webResourceResponse;
        }
    }

    /**
     * Joins values with commas, so ["gzip","br"] becomes "gzip,br"; a null or empty list gives an
     * empty string.
     */
    private String joinHeaderValues(List<String> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78274")) {
            return (String) ipChange.ipc$dispatch("78274", new Object[]{this, list});
        } else if (CollectionUtil.isEmpty(list)) {
            return "";
        } else {
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (String append : list) {
                dDStringBuilder.append(append).append(',');
            }
            // Drops the trailing comma appended after the last value.
            if (dDStringBuilder.length() > 0) {
                dDStringBuilder.deleteCharAt(dDStringBuilder.length() - 1);
            }
            return dDStringBuilder.toString();
        }
    }

    /**
     * Decides whether the tunnel may be used at all. Any non-zero mGrayUserEnableType enables it
     * outright. Otherwise a stored lwp_region string and a non-empty region block list are both
     * required, and the tunnel is on only when the region contains none of the listed codes. For
     * example, region "cn-east" with block list ["us"] returns true, and with ["cn"] it returns
     * false.
     */
    private boolean shouldUseLwp() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78281")) {
            return ((Boolean) ipChange.ipc$dispatch("78281", new Object[]{this})).booleanValue();
        }
        boolean z = true;
        if (Http2LwpAguaConfigHelper.instance().mGrayUserEnableType != 0) {
            return true;
        }
        String string = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "lwp_region");
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        List<String> regionCodeBL = Http2LwpAguaConfigHelper.instance().regionCodeBL();
        if (CollectionUtil.isEmpty(regionCodeBL)) {
            return false;
        }
        // a region on the block list disables the tunnel
        for (String regionCode : regionCodeBL) {
            if (string.contains(regionCode)) {
                z = false;
                break;
            }
        }
        return z;
    }

    /**
     * Checks a single request, where str3 is the full URL and str2 its host. When
     * mGrayUserEnableType is 2, only the isRealXuexiHost test on the URL counts. Otherwise the
     * host must pass enableImageTarget with str or appear in enableHosts, and the URL's file
     * extension must then be absent or listed in enableSourceType.
     */
    private boolean isUrlEligible(String str, String str2, String str3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78284")) {
            return ((Boolean) ipChange.ipc$dispatch("78284", new Object[]{this, str, str2, str3})).booleanValue();
        } else if (2 == Http2LwpAguaConfigHelper.instance().mGrayUserEnableType) {
            if (UrlUtil.isRealXuexiHost(str3)) {
                return true;
            }
            return false;
        } else if (Http2LwpAguaConfigHelper.instance().enableImageTarget(str, str2) || Http2LwpAguaConfigHelper.instance().enableHosts().contains(str2)) {
            String fileExtensionFromUrl = MimeUtil.getFileExtensionFromUrl(str3);
            // Normalises the extension to a leading dot so "png" matches a configured ".png".
            if (!TextUtils.isEmpty(fileExtensionFromUrl) && !fileExtensionFromUrl.startsWith(".")) {
                fileExtensionFromUrl = "." + fileExtensionFromUrl;
            }
            List<String> sourceTypes = Http2LwpAguaConfigHelper.instance().enableSourceType();
            // URLs without an extension are always allowed; a URL with an extension is refused
            // when no list is configured.
            if (TextUtils.isEmpty(fileExtensionFromUrl) || (sourceTypes != null && sourceTypes.contains(fileExtensionFromUrl))) {
                return true;
            }
            STWebViewTraceCenter.trace("lwp", "http over lwp extension ignore " + fileExtensionFromUrl);
            return false;
        } else {
            STWebViewTraceCenter.trace("lwp", "http over lwp host ignore " + str2);
            return false;
        }
    }

    /**
     * Sends one monitor record under module web_http_lwp, point request. Status "1" means success
     * and "2" failure; host and HTTP code are dimensions, and the elapsed milliseconds are the
     * cost measure.
     */
    private void reportRequestMonitor(boolean z, int i, String str, double d) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78286")) {
            ipChange.ipc$dispatch("78286", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i), str, Double.valueOf(d)});
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("web_http_lwp");
        monitorTarget.setPoint("request");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("status", z ? "1" : "2");
        hashMap.put("host", str);
        hashMap.put("http_code", String.valueOf(i));
        monitorTarget.setDimensionSet(DimensionSet.create(hashMap));
        Map<String, Double> hashMap2 = new HashMap<>();
        hashMap2.put("cost", Double.valueOf(d));
        monitorTarget.setMeasureSet(MeasureSet.create(hashMap2));
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    /**
     * Returns the tunnelled response for the request, or null when the tunnel is disabled, the URL
     * is not eligible, the reply is not 200 or the call throws. str is passed through unchanged to
     * the eligibility check.
     */
    public WebResourceResponse httpOverLWP(@NonNull String str, @NonNull WebResourceRequest webResourceRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78277")) {
            return (WebResourceResponse) ipChange.ipc$dispatch("78277", new Object[]{this, str, webResourceRequest});
        }
        boolean z = false;
        WebResourceResponse webResourceResponse = null;
        // Code reported to the monitor when no reply arrives, for example when execute throws.
        int i = 800;
        String uri = webResourceRequest.getUrl().toString();
        String host = webResourceRequest.getUrl().getHost();
        boolean shouldUseLwp = shouldUseLwp();
        // Rejected requests return before the timer starts, so they produce no monitor event.
        if (!shouldUseLwp || !isUrlEligible(str, host, uri)) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        try {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUri(uri);
            httpRequest.setMethod(webResourceRequest.getMethod());
            Map<String, String> requestHeaders;
            // A missing header map is replaced by an empty one so addRequestHeaders always has a
            // map to fill.
            if (webResourceRequest.getRequestHeaders() == null) {
                requestHeaders = new HashMap<>();
            } else {
                requestHeaders = webResourceRequest.getRequestHeaders();
            }
            addRequestHeaders(host, uri, requestHeaders);
            httpRequest.setHeaders(requestHeaders);
            // Redirect following mirrors the request's isRedirect flag, and the timeout comes from
            // remote config.
            httpRequest.setFollowRedirects(webResourceRequest.isRedirect());
            httpRequest.setTimeout(Http2LwpAguaConfigHelper.instance().getTimeOutMs());
            HttpResponse execute = HttpOverLWPClient.execute(httpRequest);
            i = execute.getResponseCode();
            webResourceResponse = buildWebResponse(httpRequest.getUri(), execute);
        } catch (Exception e) {
            STWebViewTraceCenter.trace("lwp", "http over lwp err:", e.getMessage());
        }
        // Success means a response was built, so a received non-200 reply is still reported as a
        // failure, together with its code.
        if (webResourceResponse != null) {
            z = true;
        }
        reportRequestMonitor(z, i, host, (double) (System.currentTimeMillis() - currentTimeMillis));
        return webResourceResponse;
    }
}
