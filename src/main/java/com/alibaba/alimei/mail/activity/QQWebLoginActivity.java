/*
 * Drives the QQ mail web login inside a web view to obtain an auth code for the account passed in
 * the intent. onCreate checks the account, clears cookies and loads the login page.
 * LoginWebViewClient rewrites some navigations, and after login it jumps once to a settings page
 * built from the sid. When that page finishes loading, it starts the SecurityStateCallback chain,
 * which opens a security dialog, enables the SMS button and starts AuthCodePollTask on
 * pollingTimer. The code comes back through AuthCodeCallback as the activity result. The fields
 * webView, pollingTimer, sendSmsButton and sidUrl are shared with those classes, and onDestroy
 * cancels the timer and tears down the web view.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pnf.dex2jar5;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import unnamed.AppResources;
import unnamed.ErrorLogger;
import unnamed.LogMessageBuilder;
import unnamed.MailLogger;
import unnamed.MailUtil;
import unnamed.StringJoiner;
import unnamed.TaskExecutor;
import unnamed.UrlParamUtils;
import unnamed.DensityUtil;

/**
 * 登陆模拟类
 *
 */
public class QQWebLoginActivity extends MailBaseActivity implements View.OnClickListener {

    static final String TAG = "QQWebLoginActivity";


    /**
     * This page is loaded first; onPageFinished matches it by prefix and fills in the account
     * name.
     */
    private static final String LOGIN_URL = "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?target=self&appid=522005705&daid=4&s_url=https://mail.qq.com/cgi-bin/readtemplate?check=false%26t=loginpage_new_jump%26vt=passport%26vm=wpt%26ft=loginpage%26target=&style=25&low_login=1&proxy_url=https://mail.qq.com/proxy.html&need_qr=0&hide_border=1&border_radius=0&self_regurl=http://zc.qq.com/chs/index.html?type=1&app_id=11005?t=regist&pt_feedback_link=http://support.qq.com/discuss/350_1.shtml";

    /**
     * Milliseconds between auth-code polls.
     */
    static final long POLLING_INTERVAL = 300;

    /**
     * onClick addresses the prefilled SMS to this number, with SMS_BODY as its text.
     */
    private static final String SMS_SENDER = "1069070069";

    private static final String SMS_BODY = "配置邮件客户端";

    private String accountName;

    private ViewGroup rootView;

    /**
     * Read by every callback class; it is null before onCreate creates it and after onDestroy.
     */
    WebView webView = null;

    /**
     * Created by whichever dialog callback runs. AuthCodeCallback cancels it on success, and
     * onDestroy cancels it if it is still set.
     */
    Timer pollingTimer;

    Button sendSmsButton;

    /**
     * Built by handleUrl from the sid; onPageFinished starts the security probe only for a
     * finished URL equal to this value.
     */
    private String sidUrl;

    @Override

	protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        accountName = getIntent().getStringExtra("account_name");
        // An account that is empty or not QQ mail ends the activity before any view is built, so
        // webView stays null and onDestroy skips the web view teardown.
        if (TextUtils.isEmpty(accountName) || !MailUtil.isQqMail(accountName)) {
            MailLogger.log(TAG, StringJoiner.join("accountName: ", accountName, " is not QQMail, so finish"));
            finish();
            return;
        }

        setContentView(AppResources.layout.cmail_activity_qq_login);

        rootView = findViewById(AppResources.id.root_view);

        webView = new WebView(this);

        //删除cookie，确保重新登录
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();

        // Height 0 with weight 1 makes the web view take the space the layout's other children
        // leave free.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        WebSettings setting = webView.getSettings();
        // A desktop browser user agent; fetchHtml sends the same string, so pages fetched directly
        // see the same client.
        String ua = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36";
        setting.setUserAgentString(ua);
        setting.setJavaScriptEnabled(true);
        setting.setSaveFormData(true);
        setting.setSavePassword(false);
        setting.setAllowContentAccess(true);
        setting.setAllowFileAccess(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDisplayZoomControls(false);

        // Index 0 places the web view ahead of the layout's existing children, such as the SMS
        // button.
        rootView.addView(webView, 0, layoutParams);

        sendSmsButton = findViewById(AppResources.id.send_sms_btn);
        sendSmsButton.setOnClickListener(this);
        // Stays disabled until a dialog callback enables it.
        sendSmsButton.setEnabled(false);

        webView.getSettings().setSupportZoom(true);

        LoginWebViewClient webViewClient = new LoginWebViewClient();
        // The client and every callback it starts reach the activity through weak references built
        // from this one.
        webViewClient.activityRef = new WeakReference<QQWebLoginActivity>(this);
        webView.setWebViewClient(webViewClient);

        webView.loadUrl(LOGIN_URL);

    }

    @Override

	protected void onResume() {
        super.onResume();
    }

    @Override

	protected void onPause() {
        super.onPause();
    }

    @Override

	protected void onDestroy() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onDestroy();
        // The timer is null when no dialog callback has run yet.
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
        // Clearing sidUrl stops a late onPageFinished from matching the settings page.
        sidUrl = null;
        if (webView != null) {
            try {
                webView.clearCache(true);
                webView.clearHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }

            webView.destroy();
        }
        webView = null;
    }


    /**
     * Steers navigation in the login web view. Autologin pages are refetched and loaded with
     * patched HTML, and readtemplate pages are redirected to the login endpoint. After login it
     * redirects once to the sid settings page, and it injects scripts when the login or settings
     * page finishes loading.
     */
    final class LoginWebViewClient extends WebViewClient {

        private String failedUrl = null;

        /**
         * Set after the first sid redirect, so later matching URLs load normally instead of
         * looping.
         */
        private boolean sidRedirected = false;

        WeakReference<QQWebLoginActivity> activityRef = null;

        @Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);

            Uri uri = Uri.parse(url);
            // Both overloads delegate to handleUrl, so either web view callback style takes the
            // same path.
            if (uri != null && handleUrl(view, uri, url)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override

		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);

            Uri url = request.getUrl();

            String urlStr = request.getUrl().toString();

            if (handleUrl(view, url, urlStr)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }

        }

        /**
         * 对url的处理，返回true表示已拦截
         */
	private boolean handleUrl(WebView webView, Uri uri, String urlStr) {
	    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            log("shouldOverrideUrlLoading  ---->>", "url: ", urlStr);
            // This branch intercepts only when the autologin parameter is present; otherwise it
            // falls through and the page loads as usual.
            if (urlStr.startsWith("https://mail.qq.com/cgi-bin/loginpage")) {
                String autologin = UrlParamUtils.getParam(uri, "autologin");
                if (!TextUtils.isEmpty(autologin)) {
                    TaskExecutor.getInstance().execute("GetHtml", new Runnable() {
                        @Override

						public void run() {
                            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                            // This code runs on the TaskExecutor thread, so the activity may
                            // already be gone.
                            QQWebLoginActivity activity = activityRef != null ? activityRef.get() : null;
                            if (activity != null && !activity.isDestroyed()) {
                                try {
                                    String html = fetchHtml(urlStr);
                                    // Makes the page's isMobile function return false at once. If
                                    // that text is absent, the HTML is left unchanged.
                                    html = html.replace("isMobile() {", "isMobile() { return false;");
                                    final String finalHtml = html;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override

										public void run() {
                                            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                            QQWebLoginActivity activity = activityRef != null ? activityRef.get() : null;
                                            if (activity != null && !activity.isDestroyed()) {
                                                try {
                                                    if (DensityUtil.isAvailable(activity)) {
                                                        // The login-page URL is used as the base so that
                                                        // relative links, and the prefix test in the
                                                        // viewport script, resolve as if the page had been
                                                        // loaded from it.
                                                        webView.loadDataWithBaseURL("https://mail.qq.com/cgi-bin/loginpage", finalHtml, "text/html", "utf-8", "");
                                                    }
                                                } catch(Exception e) {
                                                    MailLogger.log(TAG, " load QQLoginURL ", e.getMessage());
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // A fetch failure is only logged, and the web view stays on
                                    // the page it had, because the original load was already
                                    // cancelled.
                                    MailLogger.log(TAG, " load QQLoginURL Thread: ", e.getMessage());
                                }
                            }
                        }
                    });
                    // The original load is cancelled at once, and the patched page replaces it
                    // later on the UI thread.
                    return true;
                }
            } else if (urlStr.startsWith("https://mail.qq.com/cgi-bin/readtemplate")) {
                webView.loadUrl("https://mail.qq.com/cgi-bin/login?vt=passport&vm=wpt&ft=loginpage&target=");
                return true;
            } else {
                QQWebLoginActivity activity = activityRef != null ? activityRef.get() : null;
                // Matches the mobile page URL or any frame_html path, but only before the first
                // sid redirect.
                if (!sidRedirected
                        && activity != null
                        && (urlStr.startsWith("http://w.mail.qq.com/cgi-bin/mobile")
                        || (uri != null  && "/cgi-bin/frame_html".equals(uri.getPath())))) {
                    String sid = UrlParamUtils.getParam(uri, "sid");
                    if (!TextUtils.isEmpty(sid)) {
                        // The sid may hold several values; with a sid of "abc,def", the settings
                        // URL gets sid=abc. Without a sid, sidRedirected stays false and the load
                        // continues.
                        String[] sids = sid.split(",");
                        if (sids != null && sids.length > 0) {
                            activity.sidUrl = LogMessageBuilder.build("https://mail.qq.com/cgi-bin/frame_html?url=/cgi-bin/setting4?fun=list", "&sid=", sids[0]);
                            webView.loadUrl(activity.sidUrl);
                            sidRedirected = true;
                        }
                    }
                    // Intercepts only when the redirect was actually made.
                    if (sidRedirected) {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            log("onPageStarted---->>", "url: ", url);
            super.onPageStarted(view, url, favicon);
        }

        @Override

		public void onPageFinished(final WebView webView, final String url) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            log("onPageFinished---->>", "url: ", url);
            if (url != null) {
                super.onPageFinished(webView, url);
            }

            // The evaluation result arrives as JSON text, which is why complete is compared with
            // its surrounding quotes.
            webView.evaluateJavascript("document.readyState", new ValueCallback<String>() {
                @Override

		public void onReceiveValue(String readyState) {
	            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                    QQWebLoginActivity activity = activityRef != null ? activityRef.get() : null;
                    if (readyState.equals("\"complete\"") && activity != null) {
                        // Matched by prefix, because the loaded URL can carry extra text after
                        // LOGIN_URL.
                        if (url.startsWith(LOGIN_URL)) {
                            activity.webView.requestFocus();
                            // The injections below run only on API 19 and later.
                            if (Build.VERSION.SDK_INT >= 19) {
                                // Adds a device-width viewport meta tag, but only while the page
                                // location starts with the loginpage URL, which is the case for
                                // the patched autologin page.
                                String js = String.format("if(window.location.href.startsWith('%s')) {\n" +
                                        "var meta = document.createElement('meta');\n" +
                                        "meta.setAttribute('name', 'viewport');\n" +
                                        "meta.setAttribute('content', 'width=device-width');\n" +
                                        "document.getElementsByTagName('head')[0].appendChild(meta);\n" +
                                        "}", "https://mail.qq.com/cgi-bin/loginpage");

                                activity.webView.evaluateJavascript(js, null);
                                // Calls the page's own switchpage function with 1 before the form
                                // fields are touched.
                                activity.webView.evaluateJavascript("pt.plogin.switchpage(1, undefined)", null);

                                // Fills the username field u with accountName, hides uin_tips and
                                // moves focus to the password field p, which the user fills in.
                                if (!TextUtils.isEmpty(activity.accountName)) {
                                    activity.webView.evaluateJavascript("document.getElementById('u').focus()", null);
                                    activity.webView.evaluateJavascript(LogMessageBuilder.build("document.getElementById('u').value=\"", activity.accountName, "\""), null);
                                    activity.webView.evaluateJavascript(LogMessageBuilder.build("document.getElementById('uin_tips').style.visibility= \"hidden\""), null);
                                    activity.webView.evaluateJavascript("document.getElementById('p').focus()", null);
                                }
                            }
                        } else if (!TextUtils.isEmpty(activity.sidUrl)
                                                && activity.sidUrl.equals(url)) {
                            WeakReference<QQWebLoginActivity> activityRef = new WeakReference<QQWebLoginActivity>(activity);
                            activity.webView.evaluateJavascript("document.getElementById('mainFrame').contentWindow._oPopInfo.openimap;", new SecurityStateCallback(activity, activityRef));
                        }
                    }
                }
            });
        }

        @Override

		public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);

            // Errors are only logged before default handling; nothing retries the load.
            log("onReceivedError---->>", "errorCode: ", errorCode, " ,description:", description, " ,failingUrl:", failingUrl);

            failedUrl = null;

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override

	public void onClick(View v) {
	    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Opens an SMS composer addressed to SMS_SENDER with SMS_BODY prefilled; the user still
        // has to send it.
        if (v.getId() == AppResources.id.send_sms_btn) {
            String smsToUri = "smsto:" + SMS_SENDER;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsToUri));
            intent.putExtra("sms_body", SMS_BODY);
            startActivity(intent);
        }
    }

    /**
     * Concatenates every argument without separators and logs the result at error level, only when
     * ErrorLogger.enabled is set. For example, log("a", 1) logs "a1", and a call with no arguments
     * does nothing.
     */
    static final void log(Object... texts) {
        if (!ErrorLogger.enabled || texts.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object text : texts) {
            sb.append(text);
        }

        Log.e("qqLogin----->>>", sb.toString());
    }

    /**
     * Performs a GET with the desktop user agent and 5-second connect and read timeouts, and
     * returns the body decoded as GB18030. Any failure throws to the caller, which logs it.
     */
    public static String fetchHtml(String action) throws Exception {

        URL url = new URL(action);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        String ua = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36";

        conn.setRequestProperty("User-Agent", ua);

        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);

        try {
            InputStream inStream = conn.getInputStream();
            try {
                byte[] data = readStream(inStream);
                // The charset is fixed at GB18030; response headers are not consulted.
                String html = new String(data, "gb18030");
                return html;
            } finally {
                inStream.close();
            }
        } finally {
            // The disconnect runs even when getInputStream throws.
            conn.disconnect();
        }
    }

    /**
     * Reads to end of stream in 1 KB chunks. The stream is closed here when the read completes;
     * on an error fetchHtml closes it.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // read returns -1 only at end of stream; each pass appends up to 1024 bytes.
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        inStream.close();
        return outSteam.toByteArray();
    }

}
