/*
 * Extends the UC web view client to supply embedded native views, reload after a GPU process loss,
 * log load timings and render or GPU process info, watch for blank pages and serve a custom error
 * page. The builder gathers a web view, context, process-gone handler and embed-view callback into
 * ControlerParams and applies them to the new client's controller, which the callbacks read later.
 * onWebViewEvent dispatches on the event code. The loading-start event stores loadStartTime, which
 * the T0 to T3 events subtract from, and successive blank-page values set flags that decide
 * whether the last one is logged. populateErrorPage attaches two JavaScript objects before
 * returning the asset page.
 */
package com.alibaba.lightapp.runtime.uc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.controller.FunctionController;
import com.alibaba.lightapp.runtime.core.U4CoreTracker;
import com.alibaba.lightapp.runtime.core.mulprocess.U4WebProcessGoneHandler;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.alibaba.lightapp.runtime.net.DiagnosisHelper;
import com.alibaba.lightapp.runtime.webview.STWebViewTraceCenter;
import com.alibaba.lightapp.runtime.webview.WebViewAguaConfigHelper;
import com.alibaba.lightapp.runtime.webview.preload.H5PrefSwitch;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.prefetcher.HttpCacheServiceImpl;
import com.calteno.open.prefetcher.kotlin.PreFetchMonitor;
import com.calteno.open.prefetcher.kotlin.PreFetcher;
import com.calteno.open.rlog.RLog;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DingExtentionClient extends UCClient {
    /**
     * populateErrorPage registers ThemeMode and NetDetector on the web view under these names, and
     * page JavaScript reaches the objects through them.
     */
    public final static String KEY_JS_THEME_MODE_INTERFACE = "themModeBridge";
    public final static String KEY_JS_DETECTOR_INTERFACE = "detector";

    /**
     * Event codes dispatched in onWebViewEvent. The START event's time is the base that T0 to T3
     * are measured from, while T2_TRACE carries a map of summary strings rather than a single
     * time.
     */
    public final static int WEBVIEW_EVENT_TYPE_LOADING_STATUS_START = 4;
    public final static int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T0 = 5;
    public final static int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T1 = 6;
    public final static int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2 = 7;
    public final static int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T3 = 8;
    public final static int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2_TRACE = 14;
    /**
     * Instance-level blank-page flags, set as event 9 reports successive values and cleared
     * together only when the value 9 arrives, so they carry over between pages until then.
     */
    private boolean blankPageStarted = false;
    private boolean blankPageWarned = false;
    private boolean blankPageLong = false;

    public static class ThemeMode {
        private String url; // 记录打开的url

        public ThemeMode(String url) {
            this.url = url;
        }

        /**
         * Carries both the UC and the system annotation so page JavaScript can call it through
         * either bridge. It returns the theme query parameter of the stored URL, e.g.
         * "...?theme=dark" gives "dark", and an empty string when the parameter is absent or
         * parsing throws.
         */
        @com.uc.webview.export.JavascriptInterface
        @JavascriptInterface
        public String getThemeMode() {
            try {
                Uri uri = Uri.parse(url);
                String theme = uri.getQueryParameter("theme");
                return StringUtil.isEmpty(theme) ? "" : theme;
            } catch (Exception exception) {
                return "";
            }
        }
    }

    public static class NetDetector {
        /**
         * Opens the network diagnosis route through the navigator, starting from whichever
         * activity is currently on top.
         */
        @com.uc.webview.export.JavascriptInterface
        @JavascriptInterface
        public void detect() {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(AppLifeCycleMonitor.getTopActivity()).to("dingtalk://dingtalkclient/page/flutter_net_diagnosis");
        }
    }

    /**
     * The setters only record values; createDingExtentionClient builds a new client and applies
     * the recorded non-null values to its controller. The params object is kept, so several
     * clients created from one builder receive the same settings.
     */
    public static class DingExtentionClientBuilder {
        private DingClientControler.ControlerParams params = new DingClientControler.ControlerParams();

        public DingExtentionClient createDingExtentionClient() {
            DingExtentionClient dingClient = new DingExtentionClient();
            params.apply(dingClient.dingClientControler);
            return dingClient;
        }

        public DingExtentionClientBuilder setContext(Context context) {
            params.mContext = context;
            return this;
        }

        public DingExtentionClientBuilder setProcessHandler(U4WebProcessGoneHandler handler) {
            params.mProcessGoneHandler = handler;
            return this;
        }

        public DingExtentionClientBuilder setWebView(WebView webView) {
            params.mWebView = webView;
            return this;
        }

        public DingExtentionClientBuilder setWebViewToEmbedViewCallBack(WebViewToEmbedViewCallBack callBack) {
            params.mWebViewToEmbedViewCallBack = callBack;
            return this;
        }
    }

    /**
     * Filled only through the builder. getEmbedView, onWebViewEvent and populateErrorPage read
     * their web view, handler, callback and error page from here.
     */
    private final DingClientControler dingClientControler = new DingClientControler();
    /**
     * Base time from the loading-start event. It stays 0 until one arrives, which suppresses the
     * T0 to T3 traces, and it is never reset, so later marks are measured from the latest start.
     */
    private double loadStartTime = 0;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public IEmbedView getEmbedView(EmbedViewConfig param, IEmbedViewContainer embedViewContainer) {
        // Returning null embeds no native view, either because mixed rendering is switched off or
        // because no web view was supplied through the builder.
        if (WebViewAguaConfigHelper.getDisableMixRender()) {
            return null;
        }
        WebView webView = dingClientControler.getWebView();
        if (webView == null) {
            return null;
        }
        // Uses the overload that takes the embed-view callback when one was set, and the plain
        // overload otherwise.
        if (dingClientControler.getWebViewToEmbedViewCallBack() != null) {
            return UCFeedsInterface.getInterfaceImpl().getWebIEmbedView(webView, param, embedViewContainer, dingClientControler.getWebViewToEmbedViewCallBack());
        }
        return UCFeedsInterface.getInterfaceImpl().getWebIEmbedView(webView, param, embedViewContainer);
    }

    @Override
    public void onFirstLayoutFinished(boolean b, String s) {
        super.onFirstLayoutFinished(b, s);
    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        super.onFirstVisuallyNonEmptyDraw();
    }

    @Override
    public void onGpuProcessGone(WebView webView, final int gpuErrorStatus) {
        STWebViewTraceCenter.trace("monitor", "GpuProcessGone:" + gpuErrorStatus);
        if ((gpuErrorStatus & 2) != 0) {    // page has Webgl, should reload.
            STWebViewTraceCenter.trace("monitor", "GpuProcGone: page has WebGl, should reload...(" + gpuErrorStatus + ")");
            // The reload is posted to the main looper with a 200 ms delay, and isDestroied is
            // checked when it runs because the view may be torn down in between. For example,
            // status 3 has bit 2 set and reloads, while status 1 only traces.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    STWebViewTraceCenter.trace("monitor", "GpuProcGone: page hasWebGl, reload.(" + gpuErrorStatus + ")");
                    if (webView != null && !webView.isDestroied()) {
                        webView.reload();
                    }
                }
            }, 200);
        } else {
            STWebViewTraceCenter.trace("monitor", "GpuProcGone: page has not WebGl, should not reload.(" + gpuErrorStatus + ")");
        }
    }

    @Override
    public void onSaveFormDataPrompt(int i, ValueCallback<Boolean> valueCallback) {
        super.onSaveFormDataPrompt(i, valueCallback);
    }

    @Override
    public void onWebViewEvent(WebView webView, int event, Object obj) {
        // super runs first. The URL is read once here and used by the blank-page and T2 trace
        // cases.
        super.onWebViewEvent(webView, event, obj);
        String url = webView.getUrl();
        switch (event) {
            // Render process info. The process-gone handler is told the renderer is ready, then
            // the map's string fields are parsed to ints for the stat call and the trace. Any
            // exception from these steps is printed and the event is otherwise dropped.
            case 107:
                try {
                    if (dingClientControler.getProcessHandler() != null) {
                        dingClientControler.getProcessHandler().onRenderProcessReady();
                    }
                    if (obj instanceof Map) {
                        Map<String, String> map = (Map<String, String>) obj;
                        int index = StringUtils.parseInt(map.get("index"));
                        int desired = StringUtils.parseInt(map.get("desired"));
                        int real = StringUtils.parseInt(map.get("real"));
                        int why = StringUtils.parseInt(map.get("why"));
                        U4CoreTracker.statRenderProcessInitState(desired, real, why);
                        STWebViewTraceCenter.trace("monitor", String.format("Render process info: {index: %d, desired: %d, real: %d, why: %d}", index, desired, real, why));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same handling as the render case, but for the GPU process, with no index field and
            // no handler notification.
            case 110:
                try {
                    if (obj instanceof Map) {
                        Map<String, String> map = (Map<String, String>) obj;
                        int desired = StringUtils.parseInt(map.get("desired"));
                        int real = StringUtils.parseInt(map.get("real"));
                        int why = StringUtils.parseInt(map.get("why"));
                        U4CoreTracker.statGPUProcessInitState(desired, real, why);
                        STWebViewTraceCenter.trace("monitor", String.format("Gpu process info: {desired: %d, real: %d, why: %d}", desired, real, why));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // obj must be a HashMap with a "time" entry. A missing entry or another type throws,
            // is printed, and leaves loadStartTime unchanged.
            case WEBVIEW_EVENT_TYPE_LOADING_STATUS_START:
                try {
                    HashMap<String, String> timeLine = (HashMap<String, String>) obj;
                    loadStartTime = Double.valueOf(timeLine.get("time"));
                    STWebViewTraceCenter.trace("monitor", "webview loading start:" + loadStartTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Traces the time since start; e.g. start 1000.0 and time 1250.5 give "webview loading
            // t0:250.5". The T1 to T3 cases below do the same for their own marks.
            case WEBVIEW_EVENT_TYPE_LOADING_STATUS_T0:
                try {
                    HashMap<String, String> timeLine = (HashMap<String, String>) obj;
                    double loadT0Time = Double.valueOf(timeLine.get("time"));
                    if (loadStartTime > 0) {
                        STWebViewTraceCenter.trace("monitor", "webview loading t0:" + (loadT0Time - loadStartTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WEBVIEW_EVENT_TYPE_LOADING_STATUS_T1:
                try {
                    HashMap<String, String> timeLine = (HashMap<String, String>) obj;
                    double loadT1Time = Double.valueOf(timeLine.get("time"));
                    if (loadStartTime > 0) {
                        STWebViewTraceCenter.trace("monitor", "webview loading t1:" + (loadT1Time - loadStartTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2:
                try {
                    HashMap<String, String> timeLine = (HashMap<String, String>) obj;
                    double loadT2Time = Double.valueOf(timeLine.get("time"));
                    if (loadStartTime > 0) {
                        STWebViewTraceCenter.trace("monitor", "webview loading t2:" + (loadT2Time - loadStartTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WEBVIEW_EVENT_TYPE_LOADING_STATUS_T3:
                try {
                    HashMap<String, String> timeLine = (HashMap<String, String>) obj;
                    double loadT3Time = Double.valueOf(timeLine.get("time"));
                    if (loadStartTime > 0) {
                        STWebViewTraceCenter.trace("monitor", "webview loading t3:" + (loadT3Time - loadStartTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // obj's text is parsed as an int, which the logged message treats as seconds. 3 marks
            // the start, notifies the HTTP cache, degrades prefetching and reports the URL. 6
            // marks a warning. 9 logs a high-priority entry and a failed-load diagnosis only if
            // both earlier marks were seen, then clears all flags so the next sequence starts
            // fresh. Every value is traced.
            case 9:
                try {
                    int intTime = Integer.parseInt(obj.toString());
                    if (intTime == 3) {
                        blankPageStarted = true;
                        HttpCacheServiceImpl.getInstance().onBlankPage();
                        PreFetcher.Companion.getInstance().degrade("webview blank");
                        reportBlankPageUrl(url);
                    }

                    if (intTime == 6) {
                        blankPageWarned = true;
                    }

                    if (intTime == 9) {
                        blankPageLong = true;

                        if (blankPageStarted && blankPageWarned) {
                            Map<String, String> params = new HashMap<>();
                            params.put("msg", StringUtils.getAppendString("白屏时间超过", String.valueOf(intTime), "s"));
                            WebLogger.getInstance().logHigh(url, url, "UC_BLANKPAGE", params, "UC_BLANKPAGE", "出现白屏持续", intTime, "秒");
                            DiagnosisHelper.Companion.onWebResourceLoadFinished(url, false);
                        }

                        blankPageStarted = false;
                        blankPageWarned = false;
                        blankPageLong = false;
                    }
                    STWebViewTraceCenter.trace("monitor", "webview loading blank page intTime:" + intTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2_TRACE:
                try {
                    HashMap<String, String> timeLine = (HashMap<String, String>) obj;
                    String renderProcessInfo = timeLine.get("t0");
                    String purifyInfo = timeLine.get("t1");
                    String totalConsumes = timeLine.get("t2");
                    String lightApp = timeLine.get("t2l");
                    int queryStart = url.indexOf("?");
                    String trace = (queryStart >= 0 ? url.substring(0, queryStart) : url) + " summary:t0:" + renderProcessInfo
                            + "|t1:" + purifyInfo + "|t2:" + totalConsumes + "|t2l:" + lightApp;
                    RLog.i("H5", "monitor", trace);
                    // In debug builds only, the whole timeline is also written as JSON to
                    // h5_pref/latest_h5_timeline under the external cache dir. The write is handed
                    // to ThreadManager, so the file I/O happens outside this callback.
                    if (Foundation.isDebug()) {
                        ThreadManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                String dir = Foundation.getApplication().getExternalCacheDir() + File.separator + "h5_pref" + File.separator;
                                FileUtils.writeBytes(dir, "latest_h5_timeline", GsonUtil.toJson(timeLine).getBytes());
                            }
                        });
                    }
                } catch (Throwable e) {
                    //ignore
                }
                break;
        }
    }

    private static void reportBlankPageUrl(String url) {
        // Does nothing unless the blank-monitor switch is on. Beyond that, only URLs whose
        // authority contains the host checked below raise an alarm.
        if (!H5PrefSwitch.INSTANCE.enableBlankMonitor()) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            String authority = uri.getAuthority();

            // 只对xuexi.cn上报白屏
            if (authority != null && authority.contains("alrebex.cn")) {
                PreFetchMonitor.INSTANCE.alarm("occur blank", Uri.decode(new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath()).fragment(uri.getFragment()).build().toString()));
            }
        } catch (Throwable throwable) {
            // Failures while parsing or reporting go to AssertUtil instead of propagating back
            // into onWebViewEvent.
            AssertUtil.fail(throwable);
        }
    }

    @Override
    public String populateErrorPage(WebView webView, String param, int stateCode, String description) {
        // With custom error pages enabled, both JavaScript objects are attached before the HTML is
        // returned so the page can call them. ThemeMode receives param and reads its theme query
        // value. If the asset cannot be read, the returned page is an empty string.
        if (FunctionController.checkCustomErrorPage()) {
            webView.addJavascriptInterface(new ThemeMode(param), DingExtentionClient.KEY_JS_THEME_MODE_INTERFACE);
            webView.addJavascriptInterface(new NetDetector(), DingExtentionClient.KEY_JS_DETECTOR_INTERFACE);
            return dingClientControler.loadNotFoundPageError();
        } else {
            // Otherwise UCClient builds its default error page.
            return super.populateErrorPage(webView, param, stateCode, description);
        }
    }
}
