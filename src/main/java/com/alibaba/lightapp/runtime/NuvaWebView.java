/*
 * Hosts a UC-based web page and connects it to native plugins, skin themes and a host activity.
 * The constructors run init, which builds the native-to-JS bridge, JS-to-native bridge and plugin
 * manager, then installs page and chrome callbacks. Page start and finish events record the URL,
 * inject bundled scripts and forward to the plugin manager. JS prompts carrying "nuva:exec" are
 * routed to registered secure interfaces; other prompts get a native input dialog. Activity
 * lifecycle, back and key events are forwarded to the plugin manager, and native output to the
 * page goes through postJs into the bridge queue.
 */
package com.alibaba.lightapp.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper.ISecureJavascriptInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.webview.WebViewAguaConfigHelper;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.webview.WebSkinThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.uc.webview.export.ConsoleMessage;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class NuvaWebView extends WebViewWrapper implements IPluginManagerContext, IThemeObserver {
    /**
     * Asset text keyed by asset path, shared by every instance so each script is read from assets
     * at most once while it stays non-empty.
     */
    private static final Map<String, String> jsCache = new HashMap<>();
    /**
     * Process-wide switch set by enableConsole; together with a debuggable build it decides
     * whether Console messages reach the page at all.
     */
    private static boolean consoleEnabled;
    private Console console;
    private PluginManager pluginManager;
    private JsToNativeBridge jsToNativeBridge;
    private NativeToJsBridge nativeToJsBridge;
    private INuvaContext nuvaContext;
    /**
     * Starts true and is cleared by handlePageStarted, so when the page-finish check is on, only
     * the first finish after a start injects scripts.
     */
    private boolean pageFinished;
    private WebViewBackListener backListener;
    private String pageUrl;
    /**
     * Cached hosting activity found by getActivity; it stays null until a lookup succeeds.
     */
    private Activity activity;
    /**
     * Secure interfaces by interface name, consulted only for "nuva:exec" prompts.
     */
    private Map<String, ISecureJavascriptInterface> secureJsInterfaces;


    /**
     * Receives the current URL after back navigation or a theme change.
     */
    public interface WebViewBackListener {
        void urlChangedCallback(String url);
    }

    /**
     * Echoes native log calls into the page's JavaScript console, prefixed with "[dingtalk
     * console]".
     */
    public class Console implements IConsole {

        /**
         * Does nothing unless the build is debuggable or enableConsole(true) was called; otherwise
         * it builds a script that calls console.<level> if the page defines it and console.log if
         * not, and queues it through postJs.
         */
        private void postConsoleMessage(String level, Object... args) {
            if (!RuntimeUtil.isDebuggable() && !NuvaWebView.consoleEnabled) {
                return;
            }
            String msg = buildMessage(args);
            // The message sits inside a double-quoted JS string literal, which is why buildMessage
            // turns double quotes into spaces; level is one of the five fixed names passed by the
            // methods below.
            String js = String.format("(function() { var msg = \"[dingtalk console] %s\"; if (console.%s) { console.%s(msg); } else { console.log(msg); }})();", msg, level, level);
            NuvaWebView.this.postJs(js);
        }

        @Override
        public void debug(Object... args) {
            postConsoleMessage("debug", args);
        }

        @Override
        public void error(Object... args) {
            postConsoleMessage("error", args);
        }

        @Override
        public void info(Object... args) {
            postConsoleMessage("info", args);
        }

        @Override
        public void log(Object... args) {
            postConsoleMessage("log", args);
        }

        @Override
        public void warn(Object... args) {
            postConsoleMessage("warn", args);
        }

        /**
         * Joins the string form of each argument with a trailing space, skipping null and empty
         * values; for example ("a", null, "b\"c") gives "a b c ". A null array gives an empty
         * string.
         */
        private String buildMessage(Object... args) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            if (args != null) {
                for (Object arg : args) {
                    if (arg == null) {
                        continue;
                    }

                    String value = arg.toString();
                    if (!TextUtils.isEmpty(value)) {
                        value = value.replaceAll("\"", " ");
                        builder.append(value).append(" ");
                    }

                }
            }
            return builder.toString();
        }
    }

    /**
     * Every constructor sets the console, secure interface map and pageFinished before init,
     * because init installs callbacks that read them.
     */
    public NuvaWebView(Context context) {
        super(context);
        this.console = new Console();
        this.secureJsInterfaces = new HashMap();
        this.pageFinished = true;
        init();
    }

    public NuvaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.console = new Console();
        this.secureJsInterfaces = new HashMap();
        this.pageFinished = true;
        init();
    }

    @Deprecated
    public NuvaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        this.console = new Console();
        this.secureJsInterfaces = new HashMap();
        this.pageFinished = true;
        init();
    }

    public NuvaWebView(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
        this.console = new Console();
        this.secureJsInterfaces = new HashMap();
        this.pageFinished = true;
        init();
    }

    public NuvaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.console = new Console();
        this.secureJsInterfaces = new HashMap();
        this.pageFinished = true;
        init();
    }

    /**
     * Bridges and the plugin manager are created before the clients are bound, so the first page
     * callbacks already have something to forward to.
     */
    private void init() {
        SkinThemeManager.instance().addThemeObserver(this);
        this.nativeToJsBridge = new NativeToJsBridge(this);
        this.jsToNativeBridge = new JsToNativeBridge(this);
        this.pluginManager = new WebViewPluginManager(this);
        this.bindWebViewClient(new WebViewClientWrapper() {
            // Runs this view's handling before the wrapper's own onPageStarted, so pageUrl and
            // pageFinished are updated first.
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                NuvaWebView.this.handlePageStarted(url, favicon);
                super.onPageStarted(webView, url, favicon);
            }

            public void onPageFinished(WebView webView, String url) {
                NuvaWebView.this.handlePageFinished(url);
                super.onPageFinished(webView, url);
            }
        });
        this.bindWebChromeClient(new WebChromeClientWrapper() {
            // Always returns true so the engine never shows its own prompt; the result is always
            // either confirmed or cancelled on some path.
            public boolean onJsPrompt(WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
                // A "nuva:exec" prompt carries a JSON default value with "interface", "api" and
                // "args"; for example {"interface":"x","api":"y","args":{}} calls invoke("y", {})
                // on the interface registered as "x" and confirms with its return value.
                if ("nuva:exec".equals(message)) {
                    try {
                        JSONObject v = new JSONObject(defaultValue);
                        String jsService = v.getString("interface");
                        String jsMethod = v.getString("api");
                        JSONObject jsArguments = v.getJSONObject("args");
                        ISecureJavascriptInterface jsSecureInterface = NuvaWebView.this.secureJsInterfaces.get(jsService);
                        if (jsSecureInterface != null) {
                            result.confirm(jsSecureInterface.invoke(jsMethod, jsArguments));
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached when no interface is registered under that name or the JSON lacks a
                    // field or cannot be parsed; the prompt is cancelled so the page does not
                    // wait.
                    result.cancel();
                } else if (!super.onJsPrompt(view, url, message, defaultValue, result)) {
                    final Activity host = NuvaWebView.this.getActivity();
                    if (host != null) {
                        final EditText input = new EditText(host);
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(host);
                        builder.setMessage(message);
                        builder.setTitle(url);
                        builder.setView(input);
                        builder.setPositiveButton(host.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(input.getText().toString());
                            }
                        });
                        builder.setNegativeButton(host.getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                        // Dismissing the dialog by back or outside touch must also cancel the
                        // result, or the page's prompt call would never return.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        // With no activity to host a dialog, the prompt is cancelled.
                        result.cancel();
                    }
                } else {
                    result.cancel();
                }

                return true;
            }

            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
        UCExtension ucex;
        WebSettings settings = this.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }

        this.injectSkinMeta();
        WebSkinThemeManager.getInstance().loadSkinInfo();
        // Preloading nuva.js through the UC inject provider is off unless the "js_pre_enable"
        // config flag is true; any failure here is printed and ignored, leaving injection to
        // handlePageFinished.
        if (AguaEntry.getInstance().getDictValue("h5_perf_config_v2", "js_pre_enable", Boolean.FALSE).booleanValue()) {
            try {
                ucex = this.getUCExtension();
                if (ucex != null) {
                    ucex.setInjectJSProvider(new UCExtension.InjectJSProvider() {
                        public String getJS(int grade, String url) {
                            return NuvaWebView.this.readAssetText("lightapp/js/nuva.js");
                        }
                    }, 1);
                    RuntimeTrace.trace("JsApi", this.pageUrl, "NuvaWebView", "inject nuvaJs in UC Provider");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads an asset line by line, re-adding a newline after each line, and caches it; an absent
     * or empty cache entry triggers a new read. When reading fails nothing new is cached and
     * whatever the cache holds, null if nothing, is returned.
     */
    private String readAssetText(String assetName) {
        if (!jsCache.containsKey(assetName) || TextUtils.isEmpty((CharSequence)jsCache.get(assetName))) {
            InputStreamReader inputStreamReader = null;
            BufferedReader reader = null;

            try {
                inputStreamReader = new InputStreamReader(this.getContext().getResources().getAssets().open(assetName));
                reader = new BufferedReader(inputStreamReader);
                DDStringBuilder jsScriptBuilder = DDStringBuilderProxy.getDDStringBuilder();

                String line;
                while((line = reader.readLine()) != null) {
                    jsScriptBuilder.append(line).append('\n');
                }

                jsCache.put(assetName, jsScriptBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtil.safeClose(inputStreamReader);

                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return jsCache.get(assetName);
    }

    private void injectNuvaJs() {
        this.postJs(this.readAssetText("lightapp/js/nuva.js"));
    }

    private void injectDetectorJs() {
        this.postJs(this.readAssetText("lightapp/js/detector.js"));
    }

    /**
     * Sends a "changeSkin" plugin event with the current skin id, or "" when none is set, and
     * is_gray "1" or "0"; a JSON failure is reported through AssertUtil.fail.
     */
    private void dispatchSkinChange() {
        String skinId = SkinThemeManager.instance().getCurrentSkinInfo() != null && SkinThemeManager.instance().getCurrentSkinInfo().id != null ? SkinThemeManager.instance().getCurrentSkinInfo().id : "";
        String isGray = SkinThemeManager.instance().isGray() ? "1" : "0";

        try {
            JSONObject skinEvent = new JSONObject();
            skinEvent.put("skin_id", skinId);
            skinEvent.put("is_gray", isGray);
            this.dispatchEvent("changeSkin", skinEvent);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }

    }

    /**
     * Affects all instances, since consoleEnabled is static.
     */
    public static void enableConsole(boolean enabled) {
        consoleEnabled = enabled;
    }

    /**
     * Reads the back-forward list's current item and reports its URL to the listener; a missing
     * list, item or empty URL means no callback.
     */
    private void notifyCurrentUrl() {
        String currentUrl = "";
        if (this.copyBackForwardList() != null && this.copyBackForwardList().getCurrentItem() != null) {
            currentUrl = this.copyBackForwardList().getCurrentItem().getUrl();
        }

        if (!TextUtils.isEmpty(currentUrl)) {
            this.notifyUrlChanged(currentUrl);
        }

    }

    private void notifyUrlChanged(String url) {
        if (this.backListener != null) {
            this.backListener.urlChangedCallback(url);
        }

    }

    /**
     * A config flag decides whether plugin calls see the live WebView URL or the URL recorded when
     * the page last started loading.
     */
    private String getCurrentConfigUrl() {
        return WebViewAguaConfigHelper.getJsapiSSC034009() ? this.getCurrentUrl() : this.pageUrl;
    }

    /**
     * Registers a provider that returns a skin meta tag holding the id and gray flag read at this
     * moment, so later theme changes do not update this tag; with no UC extension nothing is
     * registered.
     */
    private void injectSkinMeta() {
        UCExtension ucex = this.getUCExtension();
        if (ucex != null) {
            SkinInfo skinInfo = SkinThemeManager.instance().getCurrentSkinInfo();
            final String id = skinInfo != null && skinInfo.id != null ? skinInfo.id : "";
            final String gray = SkinThemeManager.instance().isGray() ? "1" : "0";
            ucex.setInjectJSProvider(new UCExtension.InjectJSProvider() {
                public String getJS(int grade, String url) {
                    return String.format("<meta name=\"skin\" content=\"skin_id=%s&is_gray=%s\">", id, gray);
                }
            }, 16);
        }
    }

    /**
     * Never checks in debug running mode; otherwise checks only when the cloud setting
     * "inject_js_check_page_finish" equals "check", read on each call.
     */
    private static boolean shouldCheckPageFinish() {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return false;
        }
        CloudSetting cs = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", "inject_js_check_page_finish");
        if (cs != null) {
            String value = cs.getValue();
            RuntimeTrace.trace("H5", null, "checkJudgePageFinish", "value =", value);
            if (TextUtils.equals(value, "check")) {
                return true;
            }
        }

        RuntimeTrace.trace("H5", null, "checkJudgePageFinish", "no check");
        return false;
    }

    @Override
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        // Names "accessibility" and "accessibilityTraversal", a null object and an empty name are
        // all ignored without error.
        if (!"accessibility".equals(name) && !"accessibilityTraversal".equals(name)) {
            if (object != null && !TextUtils.isEmpty(name)) {
                try {
                    super.addJavascriptInterface(object, name);
                } catch (NullPointerException e) {
                    Map<String, String> values = new HashMap();
                    values.put("error_desc", e.getLocalizedMessage());
                    values.put("category", "NullPointerException");
                    values.put("item", "addJavascriptInterface");
                    AlarmManager.getInstance().warn(values);
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Replaces any interface already registered under the same name; the map is read by the
     * "nuva:exec" prompt handler.
     */
    public void addSecureJsInterface(ISecureJavascriptInterface object, String name) {
        this.secureJsInterfaces.put(name, object);
    }

    public void bindNextPluginManager(PluginManager nextPluginManager) {
        if (this.pluginManager != null) {
            this.pluginManager.bindNextPluginManager(nextPluginManager);
        }

    }

    /**
     * Splits the service at its last '.' into class and method; for example "biz.util.toast" gives
     * class "biz.util" and method "toast", while "toast" alone gives a null class. The action is
     * passed as the params argument of exec.
     */
    public String callHandler(String service, String action, String callbackId) {
        String className = null;
        String methodName = service;
        int index = service.lastIndexOf(46);
        if (index >= 0) {
            methodName = service.substring(index + 1);
            className = service.substring(0, index);
        }

        return this.exec(className, methodName, action, callbackId, true);
    }

    public void dispatchEvent(String name, JSONObject eventJson) {
        if (this.pluginManager != null) {
            this.pluginManager.dispatchEvent(name, eventJson);
        }

    }

    /**
     * Returns "" when there is no plugin manager; otherwise the plugin manager gets the URL chosen
     * by getCurrentConfigUrl along with the call details.
     */
    String exec(String clzName, String methodName, String paramsOrCbId, String callbackId, boolean isJs) {
        return this.pluginManager != null ? this.pluginManager.exec(this.getCurrentConfigUrl(), clzName, methodName, paramsOrCbId, callbackId, isJs, 0) : "";
    }

    /**
     * Walks from getContext through each ContextWrapper's base context until it finds an Activity;
     * the counter ends the loop after at most eleven checks even if the chain does not end. Only a
     * found activity is cached, so a null result is looked up again next time.
     */
    public Activity getActivity() {
        if (this.activity != null) {
            return this.activity;
        } else {
            Activity activity = null;
            Context contxt = this.getContext();

            // Walk down the wrapped base contexts a bounded number of steps to find the hosting activity
            for(int i = 10; contxt != null; --i) {
                if (contxt instanceof Activity) {
                    activity = (Activity)contxt;
                    break;
                }

                if (contxt instanceof ContextWrapper) {
                    ContextWrapper wrapper = (ContextWrapper)contxt;
                    contxt = wrapper.getBaseContext();
                }

                if (i <= 0) {
                    break;
                }
            }

            this.activity = activity;
            return activity;
        }
    }

    /**
     * Derived from hashCode, so the id is a decimal string tied to this instance but not
     * guaranteed unique.
     */
    public String getContainerId() {
        return String.valueOf(this.hashCode());
    }

    public String getCurrentUrl() {
        return this.getUrl();
    }

    public INuvaContext getNuvaContext() {
        return this.nuvaContext;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (this.pluginManager != null) {
            this.pluginManager.handleActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * Plugins may consume the back press only when uiBackEvent is true; otherwise, or if they
     * decline, the page history is tried, and false means there was nothing to go back to.
     */
    public boolean handleBackPressed(boolean uiBackEvent) {
        if (uiBackEvent && this.pluginManager != null && this.pluginManager.handleBackPressed()) {
            return true;
        } else if (this.canGoBack()) {
            this.goBack();
            this.notifyCurrentUrl();
            return true;
        } else {
            return false;
        }
    }

    public void handleBecomeActive() {
        if (this.pluginManager != null) {
            this.pluginManager.handleBecomeActive();
        }

    }

    public void handleCreate() {
        if (this.pluginManager != null) {
            this.pluginManager.handleCreate();
        }

    }

    /**
     * Plugins are told first, then the WebView itself is destroyed, so plugins can still use it
     * during their teardown.
     */
    public void handleDestroy() {
        if (this.pluginManager != null) {
            this.pluginManager.handleDestroy();
        }

        this.destroy();
    }

    public void handleKeepAlive() {
        if (this.pluginManager != null) {
            this.pluginManager.handleKeepALive();
        }

    }

    /**
     * Plugins see every key first; only an unconsumed back key with history goes back a page and
     * notifies the listener.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (this.pluginManager != null && this.pluginManager.handleKeyDown(keyCode, event)) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack()) {
                this.goBack();
                this.notifyCurrentUrl();
                return true;
            }

            return false;
        }
    }

    /**
     * With the check off, every finish callback injects, even several for one load; with it on,
     * only the first finish after handlePageStarted injects, and a finish with no preceding start
     * injects nothing.
     */
    public void handlePageFinished(String url) {
        boolean doInject = false;
        if (!shouldCheckPageFinish()) {
            doInject = true;
        } else if (!this.pageFinished) {
            // only inject once per page load when the check is enabled
            this.pageFinished = true;
            doInject = true;
        }

        if (doInject) {
            // nuva.js injection defaults to on unless the "inject_nuva_js" flag is set false; the
            // detector script and plugin notification follow either way.
            if (AguaEntry.getInstance().getDictValue("cs_gray_function", "inject_nuva_js", Boolean.TRUE).booleanValue()) {
                RuntimeStatistics.commitJsInject(1);
                this.injectNuvaJs();
            }

            this.injectDetectorJs();
            if (this.pluginManager != null) {
                this.pluginManager.handlePageFinished(url);
            }

        }
    }

    /**
     * Records the URL used by getCurrentConfigUrl and re-arms the page-finish check before plugins
     * hear of the new page.
     */
    public void handlePageStarted(String url, Bitmap favicon) {
        this.pageUrl = url;
        this.pageFinished = false;
        if (this.pluginManager != null) {
            this.pluginManager.handlePageStarted(url, favicon);
        }

    }

    /**
     * The bridge is paused before the WebView so queued scripts are held; timers are paused only
     * for core type 2, while handleResume resumes them every time.
     */
    public void handlePause() {
        if (this.nativeToJsBridge != null) {
            this.nativeToJsBridge.pause();
        }

        super.onPause();
        if (getCoreType() == 2) {
            super.pauseTimers();
        }

        if (this.pluginManager != null) {
            this.pluginManager.handlePause();
        }

    }

    public void handleResume() {
        super.onResume();
        super.resumeTimers();
        if (this.nativeToJsBridge != null) {
            this.nativeToJsBridge.resume();
        }

        if (this.pluginManager != null) {
            this.pluginManager.handleResume();
        }

    }

    /**
     * Goes through loadUrlSuper, which swallows a NullPointerException; the header overload below
     * calls the engine directly without that guard.
     */
    public void loadUrl(String url) {
        this.loadUrlSuper(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    void loadUrlSuper(String url) {
        try {
            super.loadUrl(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the page about the new skin, reloads web skin info and reports the current URL again
     * to the listener.
     */
    public void onThemeChanged() {
        this.dispatchSkinChange();
        WebSkinThemeManager.getInstance().loadSkinInfo();
        this.notifyCurrentUrl();
    }

    /**
     * Scripts are queued on the native-to-JS bridge rather than run at once; they are dropped only
     * if the bridge does not exist.
     */
    public void postJs(String js) {
        if (this.nativeToJsBridge != null) {
            this.nativeToJsBridge.enqueue(js);
        }

    }

    public void registerPlugin(String methodName, Plugin plugin) {
        if (this.pluginManager != null) {
            this.pluginManager.registerPlugin(methodName, plugin);
        }

    }

    /**
     * Later "nuva:exec" prompts naming this interface are cancelled.
     */
    public void removeSecureJsInterface(String name) {
        this.secureJsInterfaces.remove(name);
    }

    public void setExecutorService(Executor executorService) {
        if (this.pluginManager != null) {
            this.pluginManager.setExecutorService(executorService);
        }

    }

    public void setNuvaProvider(INuvaContext nuvaContext) {
        this.nuvaContext = nuvaContext;
    }

    public void setPermissionService(PermissionService permissionService) {
        if (this.pluginManager != null) {
            this.pluginManager.setPermissionService(permissionService);
        }

    }

    public void setWebViewBackListener(WebViewBackListener backListener) {
        this.backListener = backListener;
    }

    public void unregisterPlugin(String methodName) {
        if (this.pluginManager != null) {
            this.pluginManager.unregisterPlugin(methodName);
        }

    }

    /**
     * Returns the given URL unchanged.
     */
    @Override
    public String getRealUrl(String pageUrl) {
        return pageUrl;
    }

    @Override
    public Console console() {
        return this.console;
    }
}
