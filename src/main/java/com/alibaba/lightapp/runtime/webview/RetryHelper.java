/*
 * Schedules at most one automatic reload of a page and cancels it once the page shows signs of
 * having loaded. startRetry registers a job in the shared Retry queue under the WebView category,
 * shouldInterceptRequest cancels that category when a request for something other than an .html
 * file passes through, and isRetrying reports whether a job in that category is still running.
 * startRetry, cancelRetry and shouldInterceptRequest first check enable(), whose answer is read
 * once and then kept in a static field.
 */
package com.alibaba.lightapp.runtime.webview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.retry.IRetryCallback;
import com.alibaba.android.dingtalkbase.retry.Retry;
import com.alibaba.android.dingtalkbase.retry.RetryBuilder;
import com.alibaba.android.dingtalkbase.retry.RetryJob;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.alibaba.lightapp.runtime.webview.requestproxy.IWebViewRequestProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

import java.util.Map;

public class RetryHelper implements IWebViewRequestProxy {
    private static transient IpChange $ipChange;
    private static final String RETRY_CATEGORY = "WebView";
    /**
     * Null until enable() first runs; after that it holds the resolved flag and the dictionary is
     * not consulted again.
     */
    private static Boolean cachedEnable;

    public static void cancelRetry(boolean z) {
        IpChange ipChange = $ipChange;
        // When the runtime supports a replacement for this method id, the call goes there and the
        // body below is skipped; the same guard opens every method in this file.
        if (AndroidInstantRuntime.support(ipChange, "77098")) {
            ipChange.ipc$dispatch("77098", new Object[]{z});
        } else if (enable()) {
            Retry.INSTANCE.cancel(RETRY_CATEGORY, z);
        }
    }

    public static boolean enable() {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77100")) {
            return ((Boolean) ipChange.ipc$dispatch("77100", new Object[0])).booleanValue();
        }
        if (cachedEnable == null) {
            AguaEntry instance = AguaEntry.getInstance();
            // Enabled by default outside release builds
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                z = true;
            } else {
                z = false;
            }
            // The build-mode flag is only passed as the default for retry_config/enable, so
            // whatever the dictionary returns on this first call is what every later call sees.
            cachedEnable = Boolean.valueOf(instance.getDictValue("retry_config", "enable", z));
        }
        return cachedEnable.booleanValue();
    }

    public static boolean isRetrying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77102")) {
            return ((Boolean) ipChange.ipc$dispatch("77102", new Object[0])).booleanValue();
        }
        return Retry.INSTANCE.isJobRunning(RETRY_CATEGORY);
    }

    public static void startRetry(final RimetWebView rimetWebView, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77107")) {
            ipChange.ipc$dispatch("77107", new Object[]{rimetWebView, str});
        } else if (!enable() || (!UrlUtil.isRealXuexiHost(str) && !URLUtil.getFileNameFromUrl(str).endsWith(".html"))) {
        } else {
            // Reached only when enabled and the URL either passes isRealXuexiHost or the file name
            // that URLUtil extracts from it ends in .html; any other URL returns without
            // scheduling anything.
            RetryJob buildSimpleRetry = RetryBuilder.buildSimpleRetry(RETRY_CATEGORY, new IRetryCallback() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.retry.IRetryCallback
                public void onRetry(@NonNull String str2, @NonNull Map<String, String> map) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "77091")) {
                        ipChange2.ipc$dispatch("77091", new Object[]{this, str2, map});
                        return;
                    }
                    // The callback can fire after the page has gone away, so it reloads only while
                    // the view exists and its activity exists and is not destroyed.
                    NuvaWebView nuvaWebView = rimetWebView;
                    if (nuvaWebView != null && nuvaWebView.getActivity() != null && !rimetWebView.getActivity().isDestroyed()) {
                        rimetWebView.reload();
                    }
                }
            });
            // Caps the job at a single retry, so a page is reloaded at most once for each
            // startRetry call.
            buildSimpleRetry.setMaxRetryCount(1);
            Retry.INSTANCE.execute(buildSimpleRetry);
        }
    }

    @Override // com.alibaba.lightapp.runtime.webview.requestproxy.IWebViewRequestProxy
    @Nullable
    public WebResponseWrapper shouldInterceptRequest(String str, String str2, WebView webView, WebResourceRequest webResourceRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77105")) {
            return (WebResponseWrapper) ipChange.ipc$dispatch("77105", new Object[]{this, str, str2, webView, webResourceRequest});
        }
        // A sub-resource request means the page itself loaded, so the pending retry is no longer needed
        if (enable() && !URLUtil.getFileNameFromUrl(str2).endsWith(".html")) {
            cancelRetry(true);
        }
        // Always returns null; this proxy only observes the request and supplies no response of
        // its own.
        return null;
    }
}
