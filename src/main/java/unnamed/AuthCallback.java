package unnamed;

import android.webkit.WebView;

import com.alibaba.alimei.oauth.OAuthResponseClient;

/**
 * Events of an OAuth authorization run in a web view: before loading, when a page has loaded,
 * when the redirect carries the authorization code, and when authorization failed.
 */
public interface AuthCallback {

    void prepare(WebView webView);

    void onPageFinished(WebView webView);

    void onSuccess(WebView webView, OAuthResponseClient response);

    void onFailure(WebView webView);
}
