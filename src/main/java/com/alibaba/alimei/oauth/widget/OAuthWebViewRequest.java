/*
 * Runs a browser-based OAuth authorization inside a given WebView. The constructor sets up the
 * WebView; authorize stores the redirect URI and state, installs an AuthWebViewClient, builds the
 * authorization URL and loads it. The client inspects each navigation: a URL that starts with the
 * redirect URI and carries a non-empty code is parsed into an OAuthResponseClient and handed to
 * the callback's onSuccess, while load, redirect and SSL errors go to onFailure, and either
 * outcome stops loading and unhooks the client. destroy marks the request cancelled and clears the
 * fields the client reads, after which no further callbacks run and authorize loads nothing.
 */
package com.alibaba.alimei.oauth.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.alimei.oauth.OAuthRequestClient;
import com.alibaba.alimei.oauth.OAuthResponseClient;
import com.pnf.dex2jar5;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import unnamed.AuthCallback;
import unnamed.ErrorLogger;
import unnamed.UrlProvider;

/**
 * OAuthWeb请求实体类，主要包括WebView视图、授权监听事件、重定向RedirectUri、授权用的AuthenticationUri构造
 */
public final class OAuthWebViewRequest {

    /**
     * Shared with AuthWebViewClient, which stops it and passes it to the callback; null after
     * destroy.
     */
    private WebView webView;
    private AuthWebViewClient webViewClient;
    private AuthCallback callback;

    /**
     * Each authorize call replaces this, so the initial value matters only before the first call.
     */
    private String redirectUri = "https://sso.example";
    /**
     * The state sent with the last request; the client compares the returned state with it.
     */
    private String state = null;
    /**
     * Exact URL of the last authorization page, used to single out that page's finished event from
     * later pages.
     */
    private String authUrl = null;

    /**
     * Set only by destroy and never reset, so a destroyed instance stays inert.
     */
    private boolean cancelled = false;
    
    // 请求未指定重定向uri时使用的默认重定向uri
    private static final String ALI_REDIRECT_URI = "https://auth.example/v1/system/login";

    @SuppressLint("SetJavaScriptEnabled")
    public OAuthWebViewRequest(WebView webView, AuthCallback callback) {
        this.webView = webView;
        this.callback = callback;

        /**
         * 设置Webview的设置
         */
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 移除系统注入的 JS 接口
        try {
            // Wrapped so that a WebView which throws on these removals does not stop construction.
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
            this.webView.removeJavascriptInterface("accessibility");
        } catch (Throwable tr) {
        }
    }
    /**
     * 构造授权请求链接，进行Webview授权请求，最后回调请求的结果
     */
    public final void authorize(OAuthRequestClient request) {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        // Takes the same lock as destroy, so destroy cannot clear fields while the URL is being
        // built and loaded.
        synchronized (OAuthWebViewRequest.this) {
            // request must be non-null; a null or empty redirectUri falls back to the default
            // constant.
            if (TextUtils.isEmpty(request.redirectUri)) {
                this.redirectUri = ALI_REDIRECT_URI;
            } else {
                this.redirectUri = request.redirectUri;
            }
            this.state = request.state;
            
            // prepare runs before the client is installed and before any page loads.
            if (callback != null) {
                callback.prepare(this.webView);
            }

            // One client is made per instance and reused by later authorize calls until destroy
            // clears it.
            if (webViewClient == null) {
                this.webViewClient = new AuthWebViewClient(this);
            }
            if (this.webView != null) {
                this.webView.setWebViewClient(webViewClient);
            }

            String redirectUri = this.redirectUri;
            
            StringBuilder sb = new StringBuilder();
            // Redirect, state and account values are URL-encoded before they are appended.
            sb.append(UrlProvider.getBaseUrl()).append("/oauth2/authorize");
            sb.append("?");
            sb.append("client_id=").append(request.clientId);
            sb.append("&");
            sb.append("redirect_uri=").append(encode(redirectUri));
            sb.append("&");
            sb.append("modify_account=").append(request.modifyAccount);
            if (!TextUtils.isEmpty(request.state)) {
                sb.append("&");
                sb.append("state=").append(encode(request.state));
            }
            if (!TextUtils.isEmpty(request.loginAccount)) {
                sb.append("&");
                sb.append("login_account=").append(encode(request.loginAccount));
                
            }
            int size = request.loginAccountRange == null? 0 : request.loginAccountRange.size();
            if (size > 0) {
                sb.append("&");
                sb.append("login_account_range=");
                HashMap<String, String> map = new HashMap<String, String>(size);
                for (int i = 0; i < size; i++) {
                    String range = request.loginAccountRange.get(i);
                    if (!map.containsKey(range)) {
                        map.put(range, range);
                        // Index 0 is always new because the map starts empty, so no leading comma
                        // is ever written.
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(encode(range));
                    }
                }
                if(map.size() > 0 && !TextUtils.isEmpty(request.loginAccount) && !map.containsKey(request.loginAccount)){
                    sb.append(","); 
                    sb.append(encode(request.loginAccount));
                }
                map.clear();
            }
            
            if (!TextUtils.isEmpty(request.lang)) {
                sb.append("&");
                sb.append("lang=").append(request.lang);
            }

            String build = sb.toString();
            log("buildRequestUrl result---->>>", build);
            this.authUrl = build;
            
            WebView webView = this.webView;
            // After destroy the URL is still built but nothing is loaded.
            if (!cancelled && webView != null) {
                webView.loadUrl(authUrl);
            }
        }
    }

    /**
     * 停止网页请求
     */
    public final void destroy() {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        synchronized (OAuthWebViewRequest.this) {
            // Setting cancelled and clearing the fields under the lock makes every later client
            // event see the request as cancelled.
            cancelled = true;
            WebView webView = OAuthWebViewRequest.this.webView;
            // The WebView is detached from this request before it is stopped, blanked and
            // unhooked, so the client's own stopLoading finds nothing to act on afterwards.
            OAuthWebViewRequest.this.webView = null;
            if (webView != null) {
                webView.stopLoading();
                webView.loadUrl("about:blank");
                webView.setWebViewClient(null);
            }
            webViewClient = null;
            callback = null;
            redirectUri = null;
            state = null;
            authUrl = null;
        }
    }

    /**
     * 解析含有code的重定向Uri的参数
     */
    private static HashMap<String, String> parseRedirectParams(String redirectUri) {
        // Returns null when the URI cannot be parsed or has no query; pairs without an equals sign
        // are dropped, and a repeated key keeps its last value.
        HashMap<String, String> maps = null;
        try {
            URI uri = new URI(redirectUri);
            // getQuery returns the decoded query, so for ?code=a%3Db&state=s it yields
            // code=a=b&state=s, and the split limit of 2 below maps code to a=b and state to s.
            String query = uri.getQuery();
            if (query != null) {
                String[] queryStrArray = query.split("&");
                if (queryStrArray != null && queryStrArray.length > 0) {
                    maps = new HashMap<String, String>();
                    for (String str : queryStrArray) {
                        if (str != null) {
                            String[] keyVs = str.split("=", 2);
                            if (keyVs != null && keyVs.length >= 2) {
                                maps.put(keyVs[0], keyVs[1]);
                            }
                        }
                    }
                    log("parseRedirectURI result--->>", "maps: ", maps);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return maps;
    }

    /**
     * Form-encodes as UTF-8, so a space becomes + and @ becomes %40; null stays null, and if the
     * charset were missing the raw value is returned.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static boolean logEnabled = true;
    /**
     * 测试用，不作为授权需求使用
     */
    public static final void log(Object... objects) {
        // The flag is read again from ErrorLogger on each call, so a change to debug output
        // applies at once.
        logEnabled = ErrorLogger.debugEnabled;
        if (!logEnabled || objects.length == 0) {
            return;
        }
        
        StringBuilder builder = new StringBuilder();
        for (Object obj : objects) {
            builder.append(obj);
        }
    }

    /**
     * 授权页面的处理
     */
    static class AuthWebViewClient extends WebViewClient {
        /**
         * Set once by the constructor; the client reads the request's fields directly instead of
         * keeping copies.
         */
        private OAuthWebViewRequest request;

        public AuthWebViewClient(OAuthWebViewRequest request) {
            super();
            this.request = request;
        }

        /**
         * 停止页面加载
         */
        private void stopLoading() {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            // Unhooking the client after stopping means this WebView sends no further events to
            // it.
            WebView oAuthWebView = this.request.webView;
            if (oAuthWebView != null) {
                oAuthWebView.stopLoading();
                oAuthWebView.setWebViewClient(null);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            // The base class's answer is returned unchanged, so the WebView still handles the URL
            // itself; this method only inspects it.
            boolean flag = super.shouldOverrideUrlLoading(view, url);

            /**
             * 截取重定向uri中的认证码code、loginAccount、state等参数，
             * 通过回调接口把这些信息传递出来。
             */
            log("shouldOverrideUrlLoading---->>", "url: ", url);


            //授权成功，回调相关信息
            if (!isCancelled()) {
                // isCancelled is checked first because destroy sets redirectUri to null, which
                // startsWith cannot take; the code test is only a substring match, and the parsed
                // code must also be non-empty before a response is built.
                if (url != null && url.startsWith(request.redirectUri) && url.contains("code")) {
                    HashMap<String, String> maps = parseRedirectParams(url);
                    if (maps != null) {
                        String code = null;
                        OAuthResponseClient response = null;
                        code = maps.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            response = new OAuthResponseClient();
                            response.code = code;
                            response.loginAccount = maps.get("login_account");
                            response.state = maps.get("state");
                        }

                        if (response != null) {
                            log("respnose state", response.state, ", code:", response.code, ", loginAccount: ", response.loginAccount);
                            AuthCallback callback = request.callback;
                            // If no state was sent, any returned state is accepted, otherwise it
                            // must match exactly; on a mismatch onSuccess is skipped but loading
                            // still stops.
                            if (callback != null && (TextUtils.isEmpty(request.state) || request.state.equals(response.state))) {
                                callback.onSuccess(request.webView, response);
                            }
                            stopLoading();
                        }
                    }
                }
            }
            return flag;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            log("onPageStarted---->>", "url: ", url);
            if (!isCancelled()) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            log("onPageFinished---->>", "url: ", url);
            if (!isCancelled()) {
                AuthCallback callback = request.callback;
                if (callback != null) {
                    // Only the authorization page itself, matched by its exact URL, triggers
                    // onPageFinished; redirects and later pages do not.
                    if (url.equals(request.authUrl)) {
                        callback.onPageFinished(request.webView);
                    }
                }
                super.onPageFinished(view, url);
            }
        }

        @Override
        @Deprecated
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            log("onTooManyRedirects---->>", "cancelMsg: ", cancelMsg, " ,continueMsg:", continueMsg);
            // Each of the three error hooks ends the flow through handleFailure before the base
            // handling runs.
            handleFailure();
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            log("onReceivedError---->>", "errorCode: ", errorCode, " ,description:", description, " ,failingUrl:", failingUrl);
            handleFailure();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            log("onReceivedSslError---->>", "SslErrorHandler: ", handler, " ,error:", error);
            handleFailure();
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * 触发授权失败回调
         */
        private void handleFailure() {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            // Does nothing after destroy; otherwise onFailure runs first, then loading stops and
            // the client is unhooked.
            if (!isCancelled()) {
                AuthCallback callback = request.callback;
                if (callback != null) {
                    callback.onFailure(request.webView);
                }
                stopLoading();
            }
        }

        /**
         * 监听网页是否销毁
         */
        private boolean isCancelled() {
            OAuthWebViewRequest oAuthWebViewRequest = request;
            // A missing request counts as cancelled, so no callback can fire without one.
            return oAuthWebViewRequest != null ? oAuthWebViewRequest.cancelled : true;
        }
    }
}
