package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The script bridge of the mail reading page for mails shown in the daily-report template: the
 * page's scripts reach the app as "cmailBridge". It works only where the app holds the template.
 */
public class CMailBridge {

    /** The template the bridged mails are shown in. */
    static final String TEMPLATE = "other/template/content_daily.html";

    public final String senderAddress;
    public boolean enabled;
    public WebView webView;
    public Activity activity;
    public WebViewInvoker webViewInvoker;
    public final Map<String, String> pendingCallbacks = new HashMap<>();
    public String commonScript = "";
    public String pageScript = "";
    public String pageStyle = "";

    public CMailBridge(String senderAddress) {
        this.senderAddress = senderAddress;
        this.enabled = !TextUtils.isEmpty(senderAddress) && hasTemplate();
    }

    static boolean hasTemplate() {
        try (InputStream in = AppContextHolder.getInstance().getContext().getAssets().open(TEMPLATE)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    public void injectScript(WebView view, String script) {
        if (view != null && !TextUtils.isEmpty(script)) {
            view.loadUrl("javascript:" + script);
        }
    }

    public void injectStyle(WebView view, String style) {
        if (view != null && !TextUtils.isEmpty(style)) {
            view.loadUrl("javascript:(function(){var s=document.createElement('style');s.innerHTML="
                    + org.json.JSONObject.quote(style) + ";document.head.appendChild(s);})()");
        }
    }

    /** Calls back into the page's scripts. */
    public class WebViewInvoker {
        final WebView target;

        public WebViewInvoker(WebView target) {
            this.target = target;
        }

        void invoke(String callbackId, String result) {
            if (target != null && enabled) {
                target.loadUrl("javascript:" + callbackId + "(" + org.json.JSONObject.quote(result) + ")");
            }
        }
    }

    /** What the page's scripts call. */
    public class JsInterface {
        @JavascriptInterface
        public String getSender() {
            return senderAddress;
        }
    }
}
