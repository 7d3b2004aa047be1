package com.alibaba.lightapp.nebula.plugin.ext.pay.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.ext.pay.AbsMiniAppPay;
import com.alibaba.lightapp.nebula.plugin.ext.pay.MiniAppPayCashier;
import com.alibaba.lightapp.nebula.plugin.ext.pay.OrderInfo;
import com.alibaba.lightapp.nebula.plugin.ext.pay.PayResult;
import com.alibaba.lightapp.nebula.plugin.ext.pay.bean.PayConfig;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebViewFactory;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnionPay extends AbsMiniAppPay {

    /**
     * Captures the text between the quotes after action= in a form tag, in either quote style;
     * actions without quotes are not matched.
     */
    private static final Pattern FORM_ACTION_PATTERN = Pattern.compile(
            "<form[^>]*\\saction\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private PayConfig payConfig;
    /**
     * Script read after each page finishes: its value is the innerText of the first element with
     * classes main_word and end_error, and a non-empty value is taken as an error message. Config
     * may replace it.
     */
    String errorCodeScript = "var errorcode = document.getElementsByClassName('main_word end_error')[0];" +
            "if (typeof(errorcode) !== 'undefined'){errorcode.innerText}";

    /**
     * URL fragments that end the payment with status 100, matched by substring; always starts with
     * mobile/callback.action.
     */
    ArrayList<String> closeWebHosts;
    /**
     * URL fragments whose URL is remembered as redirectUrl for the fallback page; always contains
     * /invoke.action.
     */
    ArrayList<String> invokeHosts;
    /**
     * Last URL that matched invokeHosts; while null, the fallback page is not opened.
     */
    String redirectUrl;
    private RimetWebView webView;

    public UnionPay(@NonNull String type) {
        super(type);
        // A missing entry yields the empty default, leaving payConfig null and every default below
        // in place.
        String payConfigString = AguaEntry.getInstance().getDictValue("tinyapp_pay_config", "config_data", "");
        if (StringUtil.isNotEmpty(payConfigString)) {
            payConfig = GsonUtil.parse(payConfigString, PayConfig.class);
        }
        if (payConfig != null && payConfig.tinyAppUnionPayErrorMsgCode != null) {
            errorCodeScript = payConfig.tinyAppUnionPayErrorMsgCode;
        }

        this.closeWebHosts = new ArrayList<>();
        // Defaults go in first and config entries are appended, so config can add fragments but
        // never remove these.
        this.closeWebHosts.add("mobile/callback.action");
        if (payConfig != null && !CollectionUtil.isEmpty(payConfig.tinyAppUnionCloseWebHost)) {
            this.closeWebHosts.addAll(payConfig.tinyAppUnionCloseWebHost);
        }

        this.invokeHosts = new ArrayList<>();
        this.invokeHosts.add("/invoke.action");
        if (payConfig != null && !CollectionUtil.isEmpty(payConfig.tinyAppUnionPayInvokeHosts)) {
            this.invokeHosts.addAll(payConfig.tinyAppUnionPayInvokeHosts);
        }
    }

    /**
     * Checks the host of every form action in the order HTML (passed as url) against the
     * allowlist. No config or an empty list allows anything. Otherwise, the first disallowed
     * action fails at once, and HTML with no matching form action also fails because found stays
     * false.
     */
    private boolean isPayHostAllowed(@NonNull String url) {
        if (payConfig == null || CollectionUtil.isEmpty(payConfig.tinyAppUnionPayHost)) {
            return true;
        }
        Matcher matcher = FORM_ACTION_PATTERN.matcher(url);
        boolean found = false;
        while (matcher.find()) {
            // Spaces inside the quotes are trimmed before parsing; a relative action has no host
            // and is rejected.
            if (!isHostInAllowList(Uri.parse(matcher.group(1).trim()).getHost())) {
                return false;
            }
            found = true;
        }
        return found;
    }

    /**
     * Accepts an exact match ignoring case or a subdomain of an entry: with entry b.c, hosts b.c
     * and a.B.c pass but xb.c does not, because of the leading dot. Called only after payConfig
     * and its list were found non-empty.
     */
    private boolean isHostInAllowList(@Nullable String host) {
        if (StringUtil.isEmpty(host)) {
            return false;
        }
        for (String allowedHost : payConfig.tinyAppUnionPayHost) {
            if (StringUtil.isNotEmpty(allowedHost) && (host.equalsIgnoreCase(allowedHost)
                    || host.toLowerCase().endsWith("." + allowedHost.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in the order activity, network, order, host. The first failure sets
     * payResult.status and returns false; true means the activity is live and
     * orderInfo.unionpay_url is non-empty and allowed.
     */
    private boolean checkPayPrecondition(@Nullable Activity activity, @Nullable OrderInfo orderInfo,
                                         @NonNull PayResult payResult) {
        if (activity == null || activity.isFinishing()) {
            MiniAppTrace.traceError("UnionPay", "activity is null or finishing...");
            payResult.status = String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code());
            return false;
        }

        if (!NetworkUtils.isNetWorkAvailable(activity)) {
            payResult.status = "113"; // default code no connection
            AndTools.showToast(R.string.and_network_no_connection);
            return false;
        }

        if (orderInfo == null || StringUtil.isEmpty(orderInfo.unionpay_url)) {
            payResult.status = "111";  // lack params
            return false;
        }

        if (!isPayHostAllowed(orderInfo.unionpay_url)) {
            payResult.status = "114";   //not safe domain
            return false;
        }

        return true;
    }


    /**
     * Offers the URL to whatever app handles it via ACTION_VIEW; returns false if starting fails,
     * for example when no app handles it, so the caller can fall back to the in-app page.
     */
    final boolean launchExternalUrl(@NonNull String url, @NonNull Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            MiniAppTrace.traceError("UnionPay", e.getMessage());
            return false;
        }
    }

    /**
     * Opens the in-app page at redirectUrl and passes closeWebHosts so it closes on the same
     * fragments; does nothing if no invoke URL was seen yet.
     */
    final void startUnionPayWebActivity(@NonNull Activity activity) {
        if (StringUtil.isEmpty(redirectUrl)) {
            return;
        }
        Intent unionPayIntent = new Intent(activity, UnionPayWebActivity.class);
        unionPayIntent.putExtra(UnionPayWebActivity.INTENT_KEY_URL, redirectUrl);
        unionPayIntent.putStringArrayListExtra(UnionPayWebActivity.INTENT_KEY_UNION_PAY_CALL_BACK_HOT_LIST, closeWebHosts);
        activity.startActivity(unionPayIntent);
    }

    @Override
    @UiThread
    public void pay(@Nullable OrderInfo orderInfo, @Nullable MiniAppPayCashier.OnPayResultListener listener) {
        PayResult payResult = new PayResult();
        payResult.type = mType;
        // One-element array so the anonymous callbacks can set it; the web view paths report to
        // the listener at most once.
        final boolean[] resultReported = {false};

        Activity activity = AppLifeCycleMonitor.getTopActivity();
        if (!checkPayPrecondition(activity, orderInfo, payResult)) {
            if (listener != null) {
                listener.onPayResult(payResult);
            }
            return;
        }

        final Activity topActivity = activity;
        webView = RimetWebViewFactory.createForHtmlStr(topActivity, "unionpay");
        webView.setWebViewClient(new WebViewClient() {

            // evaluateJavascript needs API 19. The script runs on every finished page; the
            // callback gets the value JSON-encoded, so quotes are stripped before it is stored as
            // errorMessage.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView webView, String s) {
                webView.evaluateJavascript(errorCodeScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // Null or empty values are ignored, and once a result has gone out, later
                        // pages cannot report again.
                        if (StringUtil.isEmptyWithNull(s) || resultReported[0]) {
                            return;
                        }
                        resultReported[0] = true;
                        payResult.status = "117";
                        HashMap<String, String> result = new HashMap<>();
                        result.put("errorMessage", s.replaceAll("\"", ""));
                        payResult.result = result;

                        if (listener != null) {
                            listener.onPayResult(payResult);
                        }
                    }
                });
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url == null) {
                    return false;
                }
                if (url.startsWith("upwrp://")) {
                    if (launchExternalUrl(url, topActivity)) {
                        return true;
                    }
                    startUnionPayWebActivity(topActivity);
                    webView.destroy();
                    return true;
                }
                // Close fragments are checked before invoke fragments, so a URL matching both ends
                // the payment. The web view is destroyed and the load consumed even if a result
                // was already reported.
                if (UnionPayUtil.checkUrlHostIsInList(url, closeWebHosts)) {
                    if (!resultReported[0]) {
                        resultReported[0] = true;
                        payResult.status = "100";
                        if (listener != null) {
                            listener.onPayResult(payResult);
                        }
                    }
                    webView.destroy();
                    return true;
                } else if (UnionPayUtil.checkUrlHostIsInList(url, invokeHosts)){
                    redirectUrl = url;
                }
                return false;
            }
        });
        // Must be on before loading so errorCodeScript can run on finished pages.
        webView.getSettings().setJavaScriptEnabled(true);
        // unionpay_url holds HTML markup, not a URL, and is loaded with a null base URL.
        webView.loadDataWithBaseURL(null, orderInfo.unionpay_url, "text/html",
                "utf-8", null);
    }
}
